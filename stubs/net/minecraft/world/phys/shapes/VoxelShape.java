// Stand-in for the game's VoxelShape.
package net.minecraft.world.phys.shapes;

/** A block's shape; the stand-in knows only full and empty. */
public final class VoxelShape {
    private final boolean empty;

    VoxelShape(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }
}
