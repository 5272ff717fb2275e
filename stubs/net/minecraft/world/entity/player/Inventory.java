// Stand-in for the game's Inventory.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

/**
 * A player's items: slots 0-35 (0-8 the hotbar; the main hand holds slot 0) and slot 36, the off
 * hand.
 */
public class Inventory {
    public static final int MAIN_HAND_SLOT = 0;
    public static final int OFF_HAND_SLOT = 36;

    private final ItemStack[] items = new ItemStack[37];

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }
}
