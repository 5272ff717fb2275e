/*
 * Builds the server's reply to a TechQueryPayload: a snapshot of the tech block's status, written
 * into a fresh compound tag. The snapshot is sent back only to the asking player. answer runs the
 * same access and loaded checks as TechSavePayload.handle. A query that fails them, or finds no
 * TechBlockEntity, gets no reply at all.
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
import net.neoforged.neoforge.network.PacketDistributor;

/** Server → screen: a status snapshot of the block, in response to a query. */
public record TechStatusPayload(BlockPos pos, CompoundTag data) implements CustomPacketPayload {
    public static final Type<TechStatusPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("rlc", "status"));
    public static final StreamCodec<RegistryFriendlyByteBuf, TechStatusPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, TechStatusPayload::pos,
                    ByteBufCodecs.COMPOUND_TAG, TechStatusPayload::data,
                    TechStatusPayload::new);

    @Override public Type<TechStatusPayload> type() { return TYPE; }

    /**
     * Called with the incoming query and its sender. The reply reuses the query's position rather
     * than anything from the block.
     */
    public static void answer(TechQueryPayload request, ServerPlayer player) {
        ServerLevel level = player.level();
        if (!RemoteAccess.allowed(player, request.pos()) || !level.isLoaded(request.pos())) return;
        if (level.getBlockEntity(request.pos()) instanceof TechBlockEntity tech) {
            // A new empty tag is made per query, so the reply holds only what writeStatus puts
            // into it.
            CompoundTag data = new CompoundTag();
            tech.writeStatus(data);
            // Echoing the request's position lets the receiver tell which block this status
            // belongs to.
            PacketDistributor.sendToPlayer(player, new TechStatusPayload(request.pos(), data));
        }
    }
}
