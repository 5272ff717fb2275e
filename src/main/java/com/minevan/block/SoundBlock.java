/*
 * Block for the sound player. Its state holds only POWERED, which defaults to false and is set by
 * SoundBlockEntity while a sound is on. The block reports itself as no signal source, outputs 0
 * toward every side, and creates a SoundBlockEntity for each placement.
 */
package com.minevan.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/** Sound player block; emits no redstone signal. */
public class SoundBlock extends TechBlock {
  public SoundBlock(BlockBehaviour.Properties properties) {
    super(properties);
    registerDefaultState(stateDefinition.any().setValue(POWERED, false));
  }

  @Override
  protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    // Super is not called, so POWERED is the only state property.
    builder.add(POWERED);
  }

  @Override
  protected boolean isSignalSource(BlockState state) {
    return false;
  }

  @Override
  protected int output(BlockState state, Direction towardUs) {
    return 0;
  }

  @Override
  public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
    return new SoundBlockEntity(pos, state);
  }
}
