/*
 * Handles three client requests: refreshing an overview, opening a block's config remotely and
 * trying a keypad code. Console requests count only when the player is within CONSOLE_REACH of a
 * console block entity at source. Tablet requests need a tablet in either hand, and a remote open
 * also needs the target linked on that tablet. open grants RemoteAccess for the target before
 * sending screen data. That grant is what KeyActionPayload and ImportPayloads.Apply later check
 * through RemoteAccess.allowed.
 */
package com.minevan.network;

import com.minevan.block.AccessBlockEntity;
import com.minevan.block.ConsoleBlockEntity;
import com.minevan.block.RemoteAccess;
import com.minevan.block.TechBlock;
import com.minevan.block.TechBlockEntity;
import com.minevan.item.TabletItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public final class RemotePayloads {
    private RemotePayloads() {}

    /** Client → server: reload an overview's rows. */
    public record Refresh(boolean console, BlockPos source) implements CustomPacketPayload {
        /**
         * The id "rlc:overview_refresh" is paired with refresh in RlcNetwork.
         */
        public static final CustomPacketPayload.Type<Refresh> TYPE = new CustomPacketPayload.Type<>(
                Identifier.fromNamespaceAndPath("rlc", "overview_refresh"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Refresh> STREAM_CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.BOOL, Refresh::console,
                        BlockPos.STREAM_CODEC, Refresh::source,
                        Refresh::new);

        @Override public CustomPacketPayload.Type<Refresh> type() {
            return TYPE;
        }
    }

    /** Client → server: open a block's config remotely from a console or a tablet. */
    public record Open(BlockPos target, boolean console, BlockPos source)
            implements CustomPacketPayload {
        /**
         * The id "rlc:remote_open" is paired with open in RlcNetwork.
         */
        public static final CustomPacketPayload.Type<Open> TYPE = new CustomPacketPayload.Type<>(
                Identifier.fromNamespaceAndPath("rlc", "remote_open"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Open> STREAM_CODEC =
                StreamCodec.composite(
                        BlockPos.STREAM_CODEC, Open::target,
                        ByteBufCodecs.BOOL, Open::console,
                        BlockPos.STREAM_CODEC, Open::source,
                        Open::new);

        @Override public CustomPacketPayload.Type<Open> type() {
            return TYPE;
        }
    }

    /** Client → server: a keypad code attempt. */
    public record Keypad(BlockPos pos, String code) implements CustomPacketPayload {
        /**
         * The id "rlc:keypad" is paired with keypad in RlcNetwork.
         */
        public static final CustomPacketPayload.Type<Keypad> TYPE = new CustomPacketPayload.Type<>(
                Identifier.fromNamespaceAndPath("rlc", "keypad"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Keypad> STREAM_CODEC =
                StreamCodec.composite(
                        BlockPos.STREAM_CODEC, Keypad::pos,
                        ByteBufCodecs.STRING_UTF8, Keypad::code,
                        Keypad::new);

        @Override public CustomPacketPayload.Type<Keypad> type() {
            return TYPE;
        }
    }

    /**
     * This is a distance in blocks; it is compared squared, so the limit is 64 squared blocks.
     */
    private static final double CONSOLE_REACH = 8.0;

    /**
     * The distance is measured to the block's center: a player 7.9 blocks away passes (62.41 ≤ 64)
     * and one 8.1 away fails. The block at source must also be a console entity.
     */
    private static boolean nearConsole(ServerPlayer player, BlockPos source) {
        return player.distanceToSqr(Vec3.atCenterOf(source)) <= CONSOLE_REACH * CONSOLE_REACH
                && player.level().getBlockEntity(source) instanceof ConsoleBlockEntity;
    }

    /**
     * The main hand is checked before the off hand. EMPTY is returned when neither hand holds a
     * tablet.
     */
    private static ItemStack tablet(ServerPlayer player) {
        for (InteractionHand hand : InteractionHand.values()) {
            if (player.getItemInHand(hand).getItem() instanceof TabletItem) {
                return player.getItemInHand(hand);
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * A console request from too far away sends nothing; it never falls through to the tablet
     * branch, because that branch requires console to be false.
     */
    public static void refresh(Refresh payload, ServerPlayer player) {
        ServerLevel level = player.level();
        if (payload.console() && nearConsole(player, payload.source())) {
            PacketDistributor.sendToPlayer(player,
                    OverviewPayload.console(level, payload.source()));
        } else if (!payload.console() && !tablet(player).isEmpty()) {
            PacketDistributor.sendToPlayer(player,
                    OverviewPayload.tablet(level, TabletItem.links(tablet(player))));
        }
    }

    public static void open(Open payload, ServerPlayer player) {
        ServerLevel level = player.level();
        BlockPos target = payload.target();
        // The target must be a loaded tech block that the player may configure; otherwise the
        // request is dropped silently.
        if (!level.isLoaded(target) || !(level.getBlockEntity(target) instanceof TechBlockEntity be)
                || !TechBlock.mayConfigure(player, level, target)) {
            return;
        }
        // The tablet link is matched as a GlobalPos in the player's current dimension.
        boolean allowed = payload.console()
                ? nearConsole(player, payload.source())
                : TabletItem.isLinked(tablet(player), GlobalPos.of(level.dimension(), target));
        if (allowed) {
            // Access is granted before the screen opens, so the screen's later requests pass
            // RemoteAccess.allowed for this target.
            RemoteAccess.grant(player, target);
            PacketDistributor.sendToPlayer(player,
                    new TechOpenPayload(target, be.screenData(level, player)));
        }
    }

    public static void keypad(Keypad payload, ServerPlayer player) {
        ServerLevel level = player.level();
        // A keypad is usable only within 6 blocks of its center (36 squared) and only if it is an
        // access block of kind "keypad".
        if (player.distanceToSqr(Vec3.atCenterOf(payload.pos())) > 6.0 * 6.0
                || !level.isLoaded(payload.pos())
                || !(level.getBlockEntity(payload.pos()) instanceof AccessBlockEntity access)
                || !access.kind().equals("keypad")) {
            return;
        }
        // Codes are capped at 12 characters.
        access.tryCode(level, player,
                payload.code().length() > 12 ? payload.code().substring(0, 12) : payload.code());
    }
}
