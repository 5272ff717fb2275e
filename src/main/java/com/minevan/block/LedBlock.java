/*
 * Defines a dyeable indicator block whose state stores a lit colour, an off colour and a bicolor
 * flag alongside POWERED. Right-clicking with any dye item rewrites those properties on the
 * server. It never drives redstone, and its block entity is a DisplayValueBlockEntity created with
 * the "led" tag.
 */
package com.minevan.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * LED mirror of a value. Lit when its value is true. Right-click with
 * dye to tint the display; shift+right-click with dye to set the OFF-state color
 * for a bi-colored LED that shows that color at zero/false and the lit
 * 'color' otherwise. Monochrome LEDs (off-color never set) keep the
 * single-color behavior.
 */
public class LedBlock extends TechBlock {
    public static final EnumProperty<DyeColor> COLOR = EnumProperty.create("color", DyeColor.class);
    public static final EnumProperty<DyeColor> OFF_COLOR = EnumProperty.create("off_color", DyeColor.class);
    public static final BooleanProperty BICOLOR = BooleanProperty.create("bicolor");

    public LedBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Both colours default to red with bicolor false, so a fresh LED stays single-coloured
        // until a shift-dye sets the off colour.
        registerDefaultState(stateDefinition.any()
                .setValue(COLOR, DyeColor.RED)
                .setValue(POWERED, false)
                .setValue(OFF_COLOR, DyeColor.RED)
                .setValue(BICOLOR, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(COLOR, POWERED, OFF_COLOR, BICOLOR);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Reads the dye component from the held stack; items without one fall through to the
        // inherited handler.
        DyeColor color = stack.get(DataComponents.DYE);
        if (color == null) return super.useItemOn(stack, state, level, pos, player, hand, hit);
        if (!level.isClientSide()) {
            // Shift sets the off colour and turns bicolor on. Nothing in this class turns bicolor
            // back off, so a later plain dye only changes the lit colour.
            BlockState updated = player.isShiftKeyDown()
                    ? state.setValue(OFF_COLOR, color).setValue(BICOLOR, true)
                    : state.setValue(COLOR, color);
            // Block states are shared instances, so re-applying the colour already set returns the
            // same state and skips the block update.
            if (updated != state) level.setBlock(pos, updated, Block.UPDATE_ALL);
        }
        // Also returned on the client, where nothing changes, so the state change is left to the
        // server.
        return InteractionResult.SUCCESS;
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        // Together with output returning 0, this keeps the LED a display only that never powers
        // its neighbours.
        return false;
    }

    @Override
    protected int output(BlockState state, Direction towardUs) {
        return 0;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DisplayValueBlockEntity(pos, state, "led");
    }
}
