/*
 * Timer block that, apart from what FacingTechBlock provides, only creates a TimerBlockEntity for
 * each placed block, where the timer logic lives.
 */
package com.minevan.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Blok timera; logika zyje w TimerBlockEntity. */
public class TimerBlock extends FacingTechBlock {

    public TimerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TimerBlockEntity(pos, state);
    }
}
