// Stand-in for the game's BlockEntityRenderer.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.RenderOutput;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Draws one kind of block entity in the world. */
public interface BlockEntityRenderer<T extends BlockEntity> {
    void render(T blockEntity, RenderOutput output);
}
