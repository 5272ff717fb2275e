/*
 * Defines an analog input block that never acts as a redstone source and outputs 0 on every side.
 * It only holds the POWERED and POWER state properties and creates an AnalogBlockEntity, which
 * follows the best neighbouring signal.
 */
package com.minevan.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/** Entrada analógica: no emite; su nivel (potencia de entrada) es el atributo. */
public class AnalogBlock extends TechBlock {
    public AnalogBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The block starts unpowered at level 0, and the entity's updates change that later.
        registerDefaultState(stateDefinition.any().setValue(POWERED, false).setValue(POWER, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POWERED, POWER);
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        // Because the block is not a source, neighbours never read power from it.
        return false;
    }

    @Override
    protected int output(BlockState state, Direction towardUs) {
        return 0;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AnalogBlockEntity(pos, state);
    }
}
