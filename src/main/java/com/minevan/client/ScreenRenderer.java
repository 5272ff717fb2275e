package com.minevan.client;

import com.minevan.block.PanelBlock;
import com.minevan.block.ScreenBlockEntity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.RenderOutput;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;

/** Draws a screen block's shown lines on its front face, in the screen's dye color. */
public class ScreenRenderer implements BlockEntityRenderer<ScreenBlockEntity> {
    private final Font font;

    public ScreenRenderer(BlockEntityRendererProvider.Context context) {
        this.font = context.font();
    }

    @Override
    public void render(ScreenBlockEntity screen, RenderOutput output) {
        // The front is the face the block was placed facing.
        Direction front = screen.getBlockState().getValue(PanelBlock.FACING);
        // Dye colors carry no alpha, so the top byte is set to draw them opaque.
        int color = 0xFF000000 | screen.color().getTextureDiffuseColor();
        // Lines go top to bottom, one line height plus a 1 px gap apart. They keep their color
        // codes; the font applies them.
        int y = 0;
        for (String line : screen.shownLines()) {
            output.text(front, line, 0, y, color);
            y += font.lineHeight + 1;
        }
    }
}
