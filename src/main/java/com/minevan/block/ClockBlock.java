package com.minevan.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Pestañeo cuadrado de fase completa mientras exista potencia en la parte trasera. */
public class ClockBlock extends FacingTechBlock {
    public ClockBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // All toggling lives in the block entity. The block only provides the facing and
        // back-input behaviour.
        return new ClockBlockEntity(pos, state);
    }
}
