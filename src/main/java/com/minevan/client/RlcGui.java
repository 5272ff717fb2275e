/*
 * Static drawing helpers and a shared 0xAARRGGBB palette for the mod's screens; OverviewScreen and
 * TechList use the INK colors, TRACK_COLOR and BAR_FRAME. Each method draws straight into the
 * GuiGraphicsExtractor it is given and keeps no state between calls. panel draws a framed
 * background, ribbon a title band that can straddle a panel edge, text and centeredText unshadowed
 * text, and bar a framed fill proportional to a value.
 */
package com.minevan.client;

import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * Shared drawing helpers for the mod's screens: palette, panels, ribbon headers.
 */
public final class RlcGui {
    public static final int INK = 0xFFD5E2EA;
    public static final int INK_FAINT = 0xFF7F93A1;
    public static final int INK_HEADER = 0xFF39D7F5;
    public static final int INK_GOLD = 0xFFFFB547;
    public static final int INK_GREEN = 0xFF45F29A;
    public static final int INK_RED = 0xFFFF5A5A;
    public static final int INK_DARK = 0xFF061015;
    public static final int RIBBON_SHADOW = 0xFF02080B;
    public static final int TRACK_COLOR = 0xFF0A141B;
    public static final int BAR_FRAME = 0xFF1F6A80;

    /**
     * Alpha F2 makes the panel fill almost opaque.
     */
    private static final int PANEL = 0xF20C1319;
    private static final int PANEL_EDGE = 0xFF1C5566;
    private static final int GLOW = 0xFF39D7F5;
    /**
     * Alpha 0A gives a barely visible white line.
     */
    private static final int SCAN = 0x0AFFFFFF;

    private RlcGui() {
    }

    /** The standard panel: dark fill, scan-lines, edge outline and corner accents. */
    public static void panel(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        graphics.fill(x, y, x + width, y + height, PANEL);
        // One 1-px scan line every 3 px from y + 2, inset 1 px from each side and stopping before
        // the bottom edge.
        for (int sy = y + 2; sy < y + height - 1; sy += 3) {
            graphics.fill(x + 1, sy, x + width - 1, sy + 1, SCAN);
        }
        graphics.outline(x, y, width, height, PANEL_EDGE);
        // Arm length of the corner brackets; each corner gets a 2-px-thick horizontal and vertical
        // arm that reaches 1 px outside the outline, for example x - 1 to x + 8 along the
        // top-left.
        int c = 8;
        graphics.fill(x - 1, y - 1, x + c, y + 1, GLOW);
        graphics.fill(x - 1, y - 1, x + 1, y + c, GLOW);
        graphics.fill(x + width - c, y - 1, x + width + 1, y + 1, GLOW);
        graphics.fill(x + width - 1, y - 1, x + width + 1, y + c, GLOW);
        graphics.fill(x - 1, y + height - 1, x + c, y + height + 1, GLOW);
        graphics.fill(x - 1, y + height - c, x + 1, y + height + 1, GLOW);
        graphics.fill(x + width - c, y + height - 1, x + width + 1, y + height + 1, GLOW);
        graphics.fill(x + width - 1, y + height - c, x + width + 1, y + height + 1, GLOW);
    }

    /** A taped title line: "▌ TITLE ▐" stamped in the middle of the panel's upper edge. */
    public static void ribbon(GuiGraphicsExtractor graphics, Font font, Component title,
                              int centerX, int y, int maxWidth) {
        Component label = Component.literal("\u258C ")
                .append(title.getString().toUpperCase(Locale.ROOT))
                .append(" \u2590");
        // Band width is the label width plus 24 px of padding, capped at maxWidth; the label is
        // centered on centerX independently of the band.
        int width = Math.min(maxWidth, font.width(label) + 24);
        int left = centerX - width / 2;
        // The band is 16 px tall starting 2 px below y; OverviewScreen passes top - 9, so the band
        // runs from top - 7 to top + 9 across the panel's upper edge.
        int top = y + 2;
        graphics.fill(left, top, left + width, top + 16, 0xFF0E2630);
        graphics.outline(left, top, width, 16, INK_HEADER);
        // A 1-px translucent underline inset 3 px at each end.
        graphics.fill(left + 3, top + 14, left + width - 3, top + 15, 0x6639D7F5);
        graphics.text(font, label, centerX - font.width(label) / 2, top + 4, INK_HEADER, false);
    }

    /** Left-aligned text in the HUD palette. */
    public static void text(GuiGraphicsExtractor graphics, Font font, Component text,
                            int x, int y, int color) {
        graphics.text(font, text, x, y, color, false);
    }

    /** Centered text in the HUD palette. */
    public static void centeredText(GuiGraphicsExtractor graphics, Font font, Component text,
                                    int centerX, int y, int color) {
        graphics.text(font, text, centerX - font.width(text) / 2, y, color, false);
    }

    /** A slim progress bar: track, fill, thin frame. */
    public static void bar(GuiGraphicsExtractor graphics, int x, int y, int width, int height,
                           int value, int max, int color) {
        // The frame sits 1 px outside the track on every side.
        graphics.outline(x - 1, y - 1, width + 2, height + 2, BAR_FRAME);
        graphics.fill(x, y, x + width, y + height, TRACK_COLOR);
        // A max of 0 or less gives an empty bar instead of dividing by zero; otherwise the fill is
        // rounded and capped at width, e.g. width 50, value 3, max 4 gives 37.5, which rounds to
        // 38. A negative value gives a negative fill, which the check below skips.
        int filled = max <= 0 ? 0 : Math.min(width, Math.round(width * ((float) value / max)));
        if (filled > 0) {
            graphics.fill(x, y, x + filled, y + height, color);
        }
    }
}
