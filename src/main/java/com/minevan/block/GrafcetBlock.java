/*
 * A facing tech block whose block entity is a GrafcetBlockEntity, created fresh for each placed
 * position through newBlockEntity.
 */
package com.minevan.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** A facing tech block backed by a GrafcetBlockEntity. */
public class GrafcetBlock extends FacingTechBlock {
	public GrafcetBlock(BlockBehaviour.Properties properties) { super(properties); }

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new GrafcetBlockEntity(pos, state); }
}
