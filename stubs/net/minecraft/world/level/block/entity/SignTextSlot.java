// Stand-in for the game's SignTextSlot.
package net.minecraft.world.level.block.entity;

/** The two faces of a sign. */
public enum SignTextSlot {
    FRONT,
    BACK
}
