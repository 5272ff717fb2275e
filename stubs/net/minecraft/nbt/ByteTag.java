// Stand-in for the game's ByteTag.
package net.minecraft.nbt;

/** A byte; booleans are stored as 0 or 1. */
public record ByteTag(byte value) implements Tag {
    public static final byte ID = 1;

    public static ByteTag valueOf(boolean b) {
        return new ByteTag((byte) (b ? 1 : 0));
    }

    @Override
    public byte getId() {
        return ID;
    }

    @Override
    public ByteTag copy() {
        return this;
    }
}
