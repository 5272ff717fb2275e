/*
 * Carries a screen's edit to a tech block to the server as a position plus a compound tag. handle
 * checks that the player may reach the position and that it is loaded. It then passes the tag to
 * the block entity's applyFromScreen along with the level and player.
 */
package com.minevan.network;

import com.minevan.block.RemoteAccess;
import com.minevan.block.TechBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Screen → server: "apply this change". The server re-checks access before applying it. */
public record TechSavePayload(BlockPos pos, CompoundTag data) implements CustomPacketPayload {
    public static final Type<TechSavePayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("rlc", "save"));
    /**
     * The position is written before the tag, and decoding reads them back in that same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TechSavePayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, TechSavePayload::pos,
                    ByteBufCodecs.COMPOUND_TAG, TechSavePayload::data,
                    TechSavePayload::new);

    @Override public Type<TechSavePayload> type() { return TYPE; }

    public static void handle(TechSavePayload payload, ServerPlayer player) {
        ServerLevel level = player.level();
        // Both checks run before getBlockEntity, so an edit for a denied or unloaded position is
        // dropped silently, with nothing sent back.
        if (!RemoteAccess.allowed(player, payload.pos()) || !level.isLoaded(payload.pos())) return;
        // If the position holds some other block entity, or none, the edit is also ignored.
        if (level.getBlockEntity(payload.pos()) instanceof TechBlockEntity tech) {
            tech.applyFromScreen(level, player, payload.data());
        }
    }
}
