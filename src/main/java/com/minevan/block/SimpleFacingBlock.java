/*
 * Facing tech block whose newBlockEntity hands the position and state to the BiFunction given at
 * construction. One block class can therefore build whatever block entity that factory returns.
 */
package com.minevan.block;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Facing block whose block entity is created by a supplied factory. */
public class SimpleFacingBlock extends FacingTechBlock {
  private final BiFunction<BlockPos, BlockState, BlockEntity> factory;

  public SimpleFacingBlock(
      BlockBehaviour.Properties properties,
      BiFunction<BlockPos, BlockState, BlockEntity> factory) {
    super(properties);
    this.factory = factory;
  }

  @Override
  public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
    return factory.apply(pos, state);
  }
}
