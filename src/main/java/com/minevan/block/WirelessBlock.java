/*
 * Defines the wireless block's state, a receiver flag plus the shared POWERED and POWER
 * properties, and hands per-tick work to WirelessBlockEntity.
 */
package com.minevan.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Wireless transmitter or receiver; only a receiver outputs a redstone signal.
 * New blocks start as transmitters.
 */
public class WirelessBlock extends TechBlock {
    public static final BooleanProperty RECEIVER = BooleanProperty.create("receiver");

    public WirelessBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(RECEIVER, false)
                .setValue(POWERED, false)
                .setValue(POWER, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // All three properties must be registered here, or the default state set in the
        // constructor could not hold them.
        builder.add(RECEIVER, POWERED, POWER);
    }

    @Override
    protected int output(BlockState state, Direction towardUs) {
        // A receiver emits its stored POWER level toward every side, since towardUs is ignored; a
        // transmitter emits nothing, whatever level it holds.
        return state.getValue(RECEIVER) ? state.getValue(POWER) : 0;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WirelessBlockEntity(pos, state);
    }
}
