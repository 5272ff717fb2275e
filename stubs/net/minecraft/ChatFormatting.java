// Stand-in for the game's ChatFormatting.
package net.minecraft;

/** Text colours and formats, each with its § code. */
public enum ChatFormatting {
    DARK_PURPLE('5'),
    GRAY('7'),
    DARK_GRAY('8'),
    GREEN('a'),
    AQUA('b'),
    RED('c'),
    ITALIC('o');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
