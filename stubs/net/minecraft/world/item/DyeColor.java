// Stand-in for the game's DyeColor.
package net.minecraft.world.item;

import net.minecraft.util.StringRepresentable;

/** The sixteen dye colours: a lower-case name and an RGB colour. */
public enum DyeColor implements StringRepresentable {
    WHITE("white", 0xFFFFFF),
    ORANGE("orange", 0xFF8000),
    MAGENTA("magenta", 0xFF00FF),
    LIGHT_BLUE("light_blue", 0x80C0FF),
    YELLOW("yellow", 0xFFFF00),
    LIME("lime", 0x80FF00),
    PINK("pink", 0xFF80C0),
    GRAY("gray", 0x808080),
    LIGHT_GRAY("light_gray", 0xC0C0C0),
    CYAN("cyan", 0x00FFFF),
    PURPLE("purple", 0x8000FF),
    BLUE("blue", 0x0000FF),
    BROWN("brown", 0x804000),
    GREEN("green", 0x008000),
    RED("red", 0xFF0000),
    BLACK("black", 0x000000);

    private final String name;
    private final int color;

    DyeColor(String name, int color) {
        this.name = name;
        this.color = color;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    /** The colour as 0xRRGGBB. */
    public int getTextureDiffuseColor() {
        return color;
    }

    /** The colour with this name, else the fallback. */
    public static DyeColor byName(String name, DyeColor fallback) {
        for (DyeColor dye : values()) {
            if (dye.name.equals(name)) {
                return dye;
            }
        }
        return fallback;
    }
}
