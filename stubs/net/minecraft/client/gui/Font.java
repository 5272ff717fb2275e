// Stand-in for the game's Font.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * A fixed-width font: every character is 6 px wide, and a formatting code ('§' plus the character
 * after it) takes no width.
 */
public class Font {
    public static final int GLYPH_WIDTH = 6;

    public final int lineHeight = 9;

    public int width(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00A7') {
                i++;
            } else if (!Character.isLowSurrogate(c)) {
                width += GLYPH_WIDTH;
            }
        }
        return width;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** The longest start of the text that fits in the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int end = 0;
        while (end < text.length() && width(text.substring(0, next(text, end))) <= maxWidth) {
            end = next(text, end);
        }
        return text.substring(0, end);
    }

    /** Index after the character (and a formatting code's argument, or a surrogate pair) at i. */
    private static int next(String text, int i) {
        char c = text.charAt(i);
        int step = c == '\u00A7' || Character.isHighSurrogate(c) ? 2 : 1;
        return Math.min(text.length(), i + step);
    }

    /** Word-wraps the text into lines of at most maxWidth; '\n' breaks a line, long words are cut. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (width(joined) <= maxWidth) {
                    line = joined;
                    continue;
                }
                if (!line.isEmpty()) lines.add(FormattedCharSequence.forward(line));
                // A word wider than a whole line is cut into pieces that fit.
                line = word;
                while (width(line) > maxWidth) {
                    String piece = plainSubstrByWidth(line, maxWidth);
                    if (piece.isEmpty()) piece = line.substring(0, next(line, 0));
                    lines.add(FormattedCharSequence.forward(piece));
                    line = line.substring(piece.length());
                }
            }
            lines.add(FormattedCharSequence.forward(line));
        }
        return lines;
    }
}
