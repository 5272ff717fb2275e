/*
 * Facing tech block whose only added behaviour is giving every placed block its own
 * LatchBlockEntity.
 */
package com.minevan.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class LatchBlock extends FacingTechBlock {
	public LatchBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new LatchBlockEntity(pos, state);
	}

}
