package com.minevan.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * Base for the components whose inputs and output follow their facing direction.
 *
 *   FACING = the OUTPUT direction (the front face).  Inputs come from the other
 *   sides.  UP can also serve as an input (e.g. the counter's reset).
 *
 * So for a COUNTER :  back cable = count,  left = down,  right = reset.
 * For a GATE       :  left + right = its two operands,  back = NOT/BUFFER input,  front = output.
 *
 * The block rotates with the component so left/right/back always refers to it.
 */
public abstract class FacingTechBlock extends TechBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    protected FacingTechBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
            .setValue(FACING, Direction.NORTH).setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, POWERED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // FACING is the player's horizontal direction, so the output points away from the placer.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection());
    }

    /** Only the front face is an output. */
    @Override
    protected int output(BlockState state, Direction towardUs) {
        // The block in front asks with the direction opposite FACING. It gets 15 while POWERED;
        // every other side gets 0.
        return state.getValue(POWERED) && towardUs == state.getValue(FACING).getOpposite() ? 15 : 0;
    }

    @Override
    protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // The direct signal equals the weak one, so a solid block in front is strongly powered and
        // relays the signal onward.
        return output(state, direction);
    }

    /** Updates the block in front and its neighbours, except the side facing back
     *  toward this block. */
    @Override
    protected void afterOutputChange(Level level, BlockPos pos, BlockState state) {
        Direction out = state.getValue(FACING);
        BlockPos front = pos.relative(out);
        // The block in front is told first, then its own neighbours. The side pointing back here
        // is skipped, so this block is not updated by its own output.
        level.neighborChanged(front, this, null);
        level.updateNeighborsAtExceptFromFacing(front, this, out.getOpposite(), null);
    }

    /* ===== helpers for a concrete block entity ===== */

    /** The cable coming out the back of the component. */
    static int backInput(Level level, BlockPos pos, BlockState state) {
        // The back is the face opposite FACING.
        return input(level, pos, state.getValue(FACING).getOpposite());
    }
}
