// Stand-in for the game's StringTag.
package net.minecraft.nbt;

/**
 * Record toString gives "StringTag[value=a]"; the game's prints quoted SNBT.
 */
public record StringTag(String value) implements Tag {
    public static final byte ID = 8;

    @Override
    public byte getId() {
        return ID;
    }

    @Override
    public StringTag copy() {
        return this;
    }
}
