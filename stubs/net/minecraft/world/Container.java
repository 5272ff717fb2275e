// Stand-in for the game's Container.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** Something holding item slots (a chest). */
public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    default int getMaxStackSize() { return 64; }
}
