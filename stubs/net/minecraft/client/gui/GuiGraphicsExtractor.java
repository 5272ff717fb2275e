// Stand-in for the game's GuiGraphicsExtractor.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * Records what a screen draws instead of drawing it: each text with position and colour, and the
 * tooltip. Fills, outlines, items and scissors draw nothing here.
 */
public class GuiGraphicsExtractor {
    /** One drawn text; colour is ARGB. */
    public record Text(String text, int x, int y, int color) {}

    private final List<Text> texts = new ArrayList<>();
    private Component tooltip;

    /** Host hook: every text drawn so far, in drawing order. */
    public List<Text> texts() {
        return texts;
    }

    /** Host hook: the tooltip set for this frame, or null. */
    public Component tooltip() {
        return tooltip;
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(new Text(text, x, y, color));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void centeredText(Font font, String text, int centerX, int y, int color) {
        text(font, text, centerX - font.width(text) / 2, y, color, true);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void outline(int x, int y, int width, int height, int color) {
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
    }

    public void disableScissor() {
    }

    public void item(ItemStack stack, int x, int y) {
    }

    public void setTooltipForNextFrame(Component text, int mouseX, int mouseY) {
        tooltip = text;
    }
}
