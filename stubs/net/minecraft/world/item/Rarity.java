// Stand-in for the game's Rarity.
package net.minecraft.world.item;

/** How rare an item is shown to be. */
public enum Rarity {
    COMMON,
    EPIC
}
