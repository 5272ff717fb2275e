/*
 * Shared base for the mod's block types whose state lives in a TechBlockEntity. Right-clicking
 * with a ProgramKeyItem passes the key and the entity's configHolder to the key's logic. An
 * empty-hand use checks mayConfigure and then sends that player a TechOpenPayload carrying the
 * holder's screen data. Placement claims the entity for the placing player, a locked entity stops
 * survival mining, and every server tick is forwarded to the entity's serverTick. Redstone output
 * comes from the POWERED state property, which setPowered and setLevel change and then announce
 * through the afterOutputChange hook.
 */
package com.minevan.block;

import com.minevan.item.ProgramKeyItem;
import com.minevan.network.TechOpenPayload;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.PacketDistributor;

/** Common tech-block behaviour: program key use, ownership, screen opening and redstone output. */
public abstract class TechBlock extends BaseEntityBlock {
    /**
     * Calling getValue on a state that lacks a property throws, so a subclass that uses the
     * default output or setPowered must declare POWERED, and one that uses setLevel must also
     * declare POWER.
     */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
    public static final IntegerProperty POWER = BlockStateProperties.POWER;

    protected TechBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Key use is handled first and returns SUCCESS, so the key never falls through to other
        // item handling. The config transfer itself runs only on the server with a TechBlockEntity
        // present, and it targets configHolder() rather than this entity.
        if (stack.getItem() instanceof ProgramKeyItem) {
            if (level instanceof ServerLevel server && player instanceof ServerPlayer serverPlayer
                    && level.getBlockEntity(pos) instanceof TechBlockEntity block) {
                ProgramKeyItem.useOnTech(stack, server, serverPlayer, block.configHolder());
            }
            return InteractionResult.SUCCESS;
        }
        // Block items return PASS so the stack can still be placed against the box. Any other item
        // goes on to useWithoutItem via TRY_WITH_EMPTY_HAND, which opens the screen.
        return stack.getItem() instanceof BlockItem
                ? InteractionResult.PASS
                : InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    /**
     * Creative players may always configure. Otherwise both this entity and its configHolder must
     * be unlocked and editable by the player; when the holder is this entity, the second pair of
     * checks just repeats the first. With no TechBlockEntity at pos, the answer is true.
     */
    public static boolean mayConfigure(Player player, BlockGetter level, BlockPos pos) {
        if (player.isCreative()) return true;
        if (level.getBlockEntity(pos) instanceof TechBlockEntity block) {
            TechBlockEntity config = block.configHolder();
            return !block.isLocked() && !config.isLocked()
                    && block.mayEdit(player) && config.mayEdit(player);
        }
        return true;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Claiming runs only on the server and only for players. A box placed by a non-player
        // stays unowned, and isOwner then grants owner rights to everyone.
        if (!level.isClientSide() && placer instanceof Player player
                && level.getBlockEntity(pos) instanceof TechBlockEntity block) {
            block.claim(player);
        }
    }

    @Override
    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // Zero progress means a survival player can never break a locked box. Only this entity's
        // lock is checked here, not the config holder's.
        if (!player.isCreative() && level.getBlockEntity(pos) instanceof TechBlockEntity block && block.isLocked()) return 0f;
        return super.getDestroyProgress(state, player, level, pos);
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // The drop is always exactly one item of this block, whatever the loot parameters or tool.
        return List.of(new ItemStack(this));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Every path returns SUCCESS_SERVER, so the interaction is consumed even when permission
        // is refused.
        if (level.isClientSide()) return InteractionResult.SUCCESS_SERVER;
        if (!mayConfigure(player, level, pos)) {
            player.sendOverlayMessage(Component.translatable("rlc.locked"));
            return InteractionResult.SUCCESS_SERVER;
        }
        if (player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof TechBlockEntity block) {
            TechBlockEntity config = block.configHolder();
            // The payload carries the holder's position rather than pos, so when configHolder is
            // another box, the screen addresses that box.
            PacketDistributor.sendToPlayer(serverPlayer,
                    new TechOpenPayload(config.getBlockPos(), config.screenData((ServerLevel) level, serverPlayer)));
        }
        return InteractionResult.SUCCESS_SERVER;
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no client ticker. The server lambda ignores the type argument and casts
        // tickLevel to ServerLevel, which holds because this branch is reached only for a
        // server-side level.
        if (level.isClientSide()) return null;
        return (tickLevel, pos, tickState, blockEntity) -> {
            if (blockEntity instanceof TechBlockEntity block) block.serverTick((ServerLevel) tickLevel, pos, tickState);
        };
    }

    // ── Redstone ports ───────────────────────────────────────────────────────
    // Every box is a redstone signal source. Inputs are read on demand by the logic.

    @Override
    protected boolean isSignalSource(BlockState state) {
        return true;
    }

    /**
     * The default output ignores both the side and POWER: 15 when POWERED, otherwise 0. Subclasses
     * can override it to vary by side.
     */
    protected int output(BlockState state, Direction towardUs) {
        return state.getValue(POWERED) ? 15 : 0;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return output(state, direction);
    }

    /** Drive the gate directly from program logic and keep neighbours in sync. */
    public void setPowered(Level level, BlockPos pos, BlockState state, boolean on) {
        // An unchanged value returns early, so no block update or afterOutputChange fires.
        if (state.getValue(POWERED) == on) return;
        BlockState next = state.setValue(POWERED, on);
        // UPDATE_ALL notifies neighbours and sends the change to clients.
        level.setBlock(pos, next, UPDATE_ALL);
        afterOutputChange(level, pos, next);
    }

    /** Drive an analog output level, clamped to 0–15. */
    public void setLevel(Level level, BlockPos pos, BlockState state, int power) {
        // For example, 20 becomes 15, -3 becomes 0 and 7 stays 7. POWERED is then derived as
        // clamped > 0, so 7 sets it true and 0 sets it false.
        int clamped = Math.max(0, Math.min(15, power));
        if (state.getValue(POWER) == clamped) return;
        BlockState next = state.setValue(POWER, clamped).setValue(POWERED, clamped > 0);
        level.setBlock(pos, next, UPDATE_ALL);
        afterOutputChange(level, pos, next);
    }

    /** Hook for subclasses, called after the output state changed. */
    protected void afterOutputChange(Level level, BlockPos pos, BlockState state) {}

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // Only a powered box that was not moved by a piston notifies its neighbours on removal, so
        // they stop seeing its signal. The hook receives the removed state.
        if (!movedByPiston && state.getValue(POWERED)) {
            level.updateNeighborsAt(pos, this, null);
            afterOutputChange(level, pos, state);
        }
    }

    /** Read the redstone signal arriving from the given side on demand. */
    static int input(Level level, BlockPos pos, Direction side) {
        // Reads what the neighbour on that side emits toward this block: getSignal at the
        // neighbour's position, queried with the same direction.
        return level.getSignal(pos.relative(side), side);
    }
}
