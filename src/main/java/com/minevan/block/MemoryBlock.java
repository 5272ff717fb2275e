/*
 * Declares a block whose only state is POWERED and whose block entity is a MemoryBlockEntity that
 * sets that flag each server tick. The block itself is never a signal source and outputs 0 in
 * every direction.
 */
package com.minevan.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/** Memory cell: lit while it receives a redstone signal from any neighbour. */
public class MemoryBlock extends TechBlock {
    public MemoryBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Only POWERED is registered, so reading POWER from this block's state would throw.
        builder.add(POWERED);
    }

    @Override
    protected boolean isSignalSource(BlockState state) { return false; }

    @Override
    protected int output(BlockState state, Direction towardUs) { return 0; }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MemoryBlockEntity(pos, state);
    }
}
