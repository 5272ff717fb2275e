/*
 * A fixed-color square button for a color picker. Its color and selected state are set at
 * construction. Drawing fills the square and adds a frame that shows selection or hover. Any click
 * runs the callback it was given.
 */
package com.minevan.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** A clickable color cell, drawn as a filled square with a frame that marks hover and selection. */
class ColorSwatch extends AbstractWidget {
    private final int color;
    private final boolean selected;
    private final Runnable onPick;

    ColorSwatch(int x, int y, int w, int h, int color, boolean selected, Runnable onPick) {
        super(x, y, w, h, Component.empty());
        this.color = color;
        this.selected = selected;
        this.onPick = onPick;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        graphics.fill(x, y, x + getWidth(), y + getHeight(), color);
        // Frame priority is selected, then hovered, then the default bar frame, so a selected
        // swatch keeps its white frame while hovered.
        int frame = selected ? 0xFFFFFFFF : isHovered() ? 0xFF7FEBFF : RlcGui.BAR_FRAME;
        graphics.outline(x, y, getWidth(), getHeight(), frame);
        if (selected) {
            // A dark inner outline one pixel inside sets the selected swatch apart from its own
            // fill color.
            graphics.outline(x + 1, y + 1, getWidth() - 2, getHeight() - 2, RlcGui.INK_DARK);
        }
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // The selected flag is final, so the owner must build new swatches for a new selection to
        // show.
        onPick.run();
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
