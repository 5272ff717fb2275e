package com.minevan.client;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * The HUD-styled button of every screen. A chosen button (the selected mode, or the main action
 * such as OK or Load) is drawn filled; an inactive one is greyed out and ignores clicks.
 */
public class RlcButton extends AbstractWidget {
    private final Consumer<RlcButton> onPress;
    private final boolean chosen;

    public RlcButton(int x, int y, int width, int height, Component label, Consumer<RlcButton> onPress) {
        this(x, y, width, height, label, onPress, false);
    }

    public RlcButton(int x, int y, int width, int height, Component label, Consumer<RlcButton> onPress,
                     boolean chosen) {
        super(x, y, width, height, label);
        this.onPress = onPress;
        this.chosen = chosen;
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // Clicks only get here while the button is active and visible.
        onPress.accept(this);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        // Inactive wins over chosen, which wins over hovered: a greyed-out button never looks
        // pressable.
        int fill = active && chosen ? RlcGui.INK_HEADER : RlcGui.TRACK_COLOR;
        int frame = !active ? RlcGui.TRACK_COLOR : chosen || isHovered() ? RlcGui.INK_HEADER : RlcGui.BAR_FRAME;
        int ink = !active ? RlcGui.INK_FAINT : chosen ? RlcGui.INK_DARK : isHovered() ? RlcGui.INK_HEADER : RlcGui.INK;
        graphics.fill(x, y, x + getWidth(), y + getHeight(), fill);
        graphics.outline(x, y, getWidth(), getHeight(), frame);
        // The label is centered; 8 px is the height of a capital letter, so (height - 8) / 2
        // centers it vertically.
        RlcGui.centeredText(graphics, Minecraft.getInstance().font, getMessage(),
                x + getWidth() / 2, y + (getHeight() - 8) / 2, ink);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
