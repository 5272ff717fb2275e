// Stand-in for NeoForge's PlayerEnchantItemEvent.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A player enchanted an item at a table. */
public class PlayerEnchantItemEvent extends PlayerEvent {
    private final ItemStack enchantedItem;

    public PlayerEnchantItemEvent(Player player, ItemStack enchantedItem) {
        super(player);
        this.enchantedItem = enchantedItem;
    }

    public ItemStack getEnchantedItem() {
        return enchantedItem;
    }
}
