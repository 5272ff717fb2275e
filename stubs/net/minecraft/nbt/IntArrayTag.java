// Stand-in for the game's IntArrayTag.
package net.minecraft.nbt;

import java.util.Arrays;

public final class IntArrayTag implements Tag {
    public static final byte ID = 11;

    private final int[] values;

    public IntArrayTag(int[] values) {
        this.values = values;
    }

    public int[] getAsIntArray() {
        return values;
    }

    @Override
    public byte getId() {
        return ID;
    }

    @Override
    public IntArrayTag copy() {
        return new IntArrayTag(values.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayTag t && Arrays.equals(values, t.values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        // Gives Arrays.toString text such as "[1, 2]", not the game's SNBT form "[I;1,2]".
        return Arrays.toString(values);
    }
}
