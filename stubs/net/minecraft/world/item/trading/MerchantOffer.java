// Stand-in for the game's MerchantOffer.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

/** One villager trade; only its result is kept. */
public class MerchantOffer {
    private final ItemStack result;

    public MerchantOffer(ItemStack result) {
        this.result = result;
    }

    public ItemStack getResult() {
        return result;
    }
}
