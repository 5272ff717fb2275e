/*
 * Defines a directional sensor block. It faces the direction the placing player looks toward, and
 * it gives the POWER stored in its state to every side. The block entity comes from a factory
 * supplied at construction, so this one block class can back different sensor entities.
 */
package com.minevan.block;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** Sensor orientado que emite por todos sus lados la potencia medida. */
public class AimedSensorBlock extends TechBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;

    private final BiFunction<BlockPos, BlockState, BlockEntity> factory;

    public AimedSensorBlock(BlockBehaviour.Properties properties,
                            BiFunction<BlockPos, BlockState, BlockEntity> factory) {
        super(properties);
        this.factory = factory;
        // The default state faces north and is unpowered, with power 0. Placement then overrides
        // the facing.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(POWERED, false)
                .setValue(POWER, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, POWERED, POWER);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getNearestLookingDirection());
    }

    @Override
    protected int output(BlockState state, Direction towardUs) {
        // The direction is ignored, so each neighbour reads the same strength.
        return state.getValue(POWER);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The entity type depends only on the factory given to the constructor.
        return factory.apply(pos, state);
    }
}
