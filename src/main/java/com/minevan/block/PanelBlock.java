/*
 * Declares facing display blocks whose entity type and redstone behaviour come from constructor
 * arguments. A factory builds the block entity, emits decides whether POWER is output, and the
 * digit flag marks panels that carry a DIGIT state. Segment is the digit variant: it registers
 * DIGIT and builds a non-emitting DisplayValueBlockEntity tagged "segment".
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
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Display panel with a facing, optionally showing a digit and optionally
 * emitting its level as redstone.
 */
public class PanelBlock extends TechBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * Ranges from 0 to 17; digit panels start at 17.
     */
    public static final IntegerProperty DIGIT = IntegerProperty.create("digit", 0, 17);

    private final BiFunction<BlockPos, BlockState, BlockEntity> factory;
    private final boolean emits;
    private final boolean digit;

    public PanelBlock(BlockBehaviour.Properties properties, BiFunction<BlockPos, BlockState, BlockEntity> factory,
                      boolean emits, boolean digit) {
        super(properties);
        this.factory = factory;
        this.emits = emits;
        this.digit = digit;
        BlockState base = stateDefinition.any()
                .setValue(FACING, Direction.NORTH).setValue(POWERED, false).setValue(POWER, 0);
        // DIGIT is set only when the digit flag is on, because the base definition lacks it and
        // setValue would throw. A subclass passing true must register DIGIT, as Segment does.
        registerDefaultState(digit ? base.setValue(DIGIT, 17) : base);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, POWERED, POWER);
    }

    public static class Segment extends PanelBlock {
        public Segment(BlockBehaviour.Properties properties) {
            super(properties, (p, s) -> new DisplayValueBlockEntity(p, s, "segment"), false, true);
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            // Runs from the Block constructor before registerDefaultState, so DIGIT already exists
            // when the PanelBlock constructor sets it to 17.
            super.createBlockStateDefinition(builder);
            builder.add(DIGIT);
        }
    }

    public boolean showsDigit() { return digit; }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Faces opposite the placer's look direction, so a player looking north places a panel
        // facing south, toward them.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        return emits;
    }

    @Override
    protected int output(BlockState state, Direction towardUs) {
        // A non-emitting panel outputs 0 even while POWER holds a level.
        return emits ? state.getValue(POWER) : 0;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return factory.apply(pos, state);
    }
}
