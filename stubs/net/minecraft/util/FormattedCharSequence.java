// Stand-in for the game's FormattedCharSequence.
package net.minecraft.util;

/** One line of text ready to draw (Font.split gives these). */
public final class FormattedCharSequence {
    private final String text;

    private FormattedCharSequence(String text) {
        this.text = text;
    }

    public static FormattedCharSequence forward(String text) {
        return new FormattedCharSequence(text);
    }

    /** The plain text. */
    public String getString() {
        return text;
    }
}
