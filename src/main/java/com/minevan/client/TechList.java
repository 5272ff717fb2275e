/*
 * Scrollable list widget that draws an Entry list row by row in the RlcGui palette, with entries
 * whose id is null drawn as gold, unselectable headers. It keeps its own selection and scroll but
 * reports them outward: onPick gets each clicked id and onScroll gets every scroll change. The
 * constructor takes a starting selection and scroll and clamps the scroll to the current entries.
 * setEntries and revealSelected change content or scroll in code, and revealSelected returns the
 * widget so it can be chained after construction.
 */
package com.minevan.client;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * A hand-drawn, wheel-scrolled list over an entry array, rendered in the HUD palette.
 * Null ids mark non-selectable group headers, so one widget serves both flat and grouped lists.
 */
public class TechList extends AbstractWidget {
    /**
     * Row height in pixels; rows start 2 px below the widget top.
     */
    private static final int ROW = 11;

    /** One row: {@code id} null marks a group header; {@code label} is resolved each frame. */
    public record Entry(String id, Supplier<Component> label) {
        /**
         * Wraps a fixed label in a supplier, so these entries always show the same component.
         */
        public Entry(String id, Component label) {
            this(id, () -> label);
        }

        public static Entry header(Component label) {
            return new Entry(null, label);
        }
    }

    /**
     * Not final, so setEntries can replace the list.
     */
    private List<Entry> entries;
    private final Consumer<String> onPick;
    private final IntConsumer onScroll;
    private String selected;
    private int scroll;

    public TechList(int x, int y, int width, int height, List<Entry> entries, String selected,
                    int scroll, Consumer<String> onPick, IntConsumer onScroll) {
        super(x, y, width, height, Component.empty());
        this.entries = entries;
        this.selected = selected;
        this.onPick = onPick;
        this.onScroll = onScroll;
        // maxScroll reads entries and the height set by super, so this clamp must come after both
        // are assigned.
        this.scroll = Mth.clamp(scroll, 0, maxScroll());
    }

    private int visibleRows() {
        // 4 px of top and bottom inset are removed first; height 100 gives 8 rows.
        return (getHeight() - 4) / ROW;
    }

    private int maxScroll() {
        // With 20 entries and 8 visible rows, scroll ranges from 0 to 12.
        return Math.max(0, entries.size() - visibleRows());
    }

    /** Swaps in a new entry set and selection and scrolls back to the top. */
    public void setEntries(List<Entry> entries, String selected) {
        this.entries = entries;
        this.selected = selected;
        this.scroll = 0;
        // Only the scroll reset is reported; the new selection is not passed to onPick.
        this.onScroll.accept(0);
    }

    /** If the selected entry is out of view, scrolls to center it and reports the new scroll. */
    public TechList revealSelected() {
        for (int i = 0; i < entries.size(); i++) {
            String id = entries.get(i).id();
            // Headers never match, and the loop stops at the first entry with the selected id.
            if (id == null || !id.equals(selected)) {
                continue;
            }
            if (i < scroll || i >= scroll + visibleRows()) {
                // Puts the entry near the middle; with 8 rows, index 15 gives scroll 11, clamped
                // to maxScroll.
                scroll = Mth.clamp(i - visibleRows() / 2, 0, maxScroll());
                onScroll.accept(scroll);
            }
            break;
        }
        return this;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
                                            float partialTick) {
        Font font = Minecraft.getInstance().font;
        int x = getX();
        int y = getY();
        graphics.fill(x, y, x + getWidth(), y + getHeight(), RlcGui.TRACK_COLOR);
        graphics.outline(x, y, getWidth(), getHeight(), RlcGui.BAR_FRAME);
        int rows = visibleRows();
        for (int r = 0; r < rows && scroll + r < entries.size(); r++) {
            Entry e = entries.get(scroll + r);
            int ry = y + 2 + r * ROW;
            // Headers never highlight, and the rightmost 4 px are left out because the scrollbar
            // thumb is drawn there.
            boolean hovered = e.id() != null && mouseX >= x && mouseX < x + getWidth() - 4
                    && mouseY >= ry && mouseY < ry + ROW;
            if (e.id() == null) {
                graphics.text(font, e.label().get(), x + 3, ry + 2, RlcGui.INK_GOLD, false);
            } else {
                boolean isSelected = e.id().equals(selected);
                if (isSelected) {
                    graphics.fill(x + 1, ry, x + getWidth() - 4, ry + ROW, RlcGui.INK_HEADER);
                } else if (hovered) {
                    graphics.fill(x + 1, ry, x + getWidth() - 4, ry + ROW, 0x40FFFFFF);
                }
                // Text starts 8 px in, so it is clipped to the width minus 14 to clear the
                // scrollbar column.
                String label = font.plainSubstrByWidth(e.label().get().getString(), getWidth() - 14);
                graphics.text(font, label, x + 8, ry + 2,
                        isSelected ? RlcGui.INK_DARK : RlcGui.INK, false);
            }
        }
        // The thumb appears only when the entries overflow; its size is proportional but at least
        // 8 px. With a 96 px track, 8 rows and 20 entries it is 38 px and moves over (96 - 38) *
        // scroll / 12.
        if (maxScroll() > 0) {
            int track = getHeight() - 4;
            int thumb = Math.max(8, track * rows / entries.size());
            int ty = y + 2 + (track - thumb) * scroll / maxScroll();
            graphics.fill(x + getWidth() - 3, ty, x + getWidth() - 1, ty + thumb, RlcGui.INK_FAINT);
        }
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        int row = (int) ((event.y() - getY() - 2.0) / ROW);
        int index = scroll + row;
        // Clicks past the last entry or on a header change nothing, and onPick fires only for a
        // selectable row.
        if (row >= 0 && row < visibleRows() && index < entries.size() && entries.get(index).id() != null) {
            selected = entries.get(index).id();
            onPick.accept(selected);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // One entry per wheel event; onScroll fires only when the value actually changes, and the
        // event is consumed either way.
        int next = Mth.clamp(scroll - (int) Math.signum(scrollY), 0, maxScroll());
        if (next != scroll) {
            scroll = next;
            onScroll.accept(scroll);
        }
        return true;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        // Narration uses the default button text, built from the empty message passed to super.
        defaultButtonNarrationText(output);
    }
}
