/*
 * Declares a block with POWERED and POWER state whose block entity is an OutputBlockEntity that
 * sets the level each tick. The block's output method hands that POWER level back.
 */
package com.minevan.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/** The dedicated signal emitter: outputs the level driven onto its name as redstone. */
public class OutputBlock extends TechBlock {
    public OutputBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(POWERED, false).setValue(POWER, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // POWER has to be registered here because both output and the entity's status tag read it.
        builder.add(POWERED, POWER);
    }

    @Override
    protected int output(BlockState state, Direction towardUs) {
        // The same level goes out whichever direction is asked, so a stored 7 gives 7 toward every
        // neighbour.
        return state.getValue(POWER);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new OutputBlockEntity(pos, state);
    }
}
