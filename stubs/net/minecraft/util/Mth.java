// Stand-in for the game's Mth.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    /** value limited to min..max. */
    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }
}
