/*
 * Block for the text display panel. Its state holds only POWERED, which serves as a lamp flag. A
 * DisplayBlockEntity created for each placed block does the sign writing.
 */
package com.minevan.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/** DISPLAY - text readout written onto the vanilla signs around it; gives no redstone
    output. */
public class DisplayBlock extends TechBlock {
    public DisplayBlock(BlockBehaviour.Properties properties) {
        super(properties); registerDefaultState(stateDefinition.any().setValue(POWERED, false));
    }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(POWERED); }
    /**
     * Together with the zero output below, a lit panel drives no redstone neighbours.
     */
    @Override protected boolean isSignalSource(BlockState state) { return false; }
    @Override protected int output(BlockState state, Direction towardUs) { return 0; }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DisplayBlockEntity(pos, state);
    }
}
