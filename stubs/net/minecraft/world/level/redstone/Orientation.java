// Stand-in for the game's Orientation.
package net.minecraft.world.level.redstone;

/** Direction hint of a neighbour update; the mod always passes null. */
public final class Orientation {
    private Orientation() {}
}
