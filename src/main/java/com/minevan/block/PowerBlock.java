/*
 * Declares a block with POWERED and POWER state whose block entity comes from a supplied factory.
 * When emits is set it is a signal source giving POWER in every direction; otherwise it outputs
 * nothing.
 */
package com.minevan.block;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/** Block with a power level that emits it as redstone only when {@code emits} is set. */
public class PowerBlock extends TechBlock {
    /**
     * Called by newBlockEntity for each placed block, so the one PowerBlock class can serve
     * different block entity types.
     */
    private final BiFunction<BlockPos, BlockState, BlockEntity> factory;
    private final boolean emits;

    public PowerBlock(BlockBehaviour.Properties properties, BiFunction<BlockPos, BlockState, BlockEntity> factory, boolean emits) {
        super(properties);
        this.factory = factory;
        this.emits = emits;
        registerDefaultState(stateDefinition.any().setValue(POWERED, false).setValue(POWER, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POWERED, POWER);
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        return emits;
    }

    @Override
    protected int output(BlockState state, Direction towardUs) {
        // With emits false, a POWER of 12 still yields 0, so the level is stored but not sent out.
        return emits ? state.getValue(POWER) : 0;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return factory.apply(pos, state);
    }
}
