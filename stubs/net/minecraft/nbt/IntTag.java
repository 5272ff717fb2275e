// Stand-in for the game's IntTag.
package net.minecraft.nbt;

/**
 * Record toString gives "IntTag[value=5]"; the game's prints the SNBT "5".
 */
public record IntTag(int value) implements Tag {
    public static final byte ID = 3;

    @Override
    public byte getId() {
        return ID;
    }

    @Override
    public IntTag copy() {
        return this;
    }
}
