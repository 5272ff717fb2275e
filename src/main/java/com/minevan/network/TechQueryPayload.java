/*
 * Defines the packet a screen sends to ask the server for a tech block's state. It carries only
 * the block position, which TechStatusPayload.answer reads before replying.
 */
package com.minevan.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Screen → server: "send the state of the tech block at this position". */
public record TechQueryPayload(BlockPos pos) implements CustomPacketPayload {
    public static final Type<TechQueryPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("rlc", "query"));
    /**
     * Encodes and decodes just the position through BlockPos.STREAM_CODEC, rebuilding the record
     * with its constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TechQueryPayload> STREAM_CODEC =
            StreamCodec.composite(BlockPos.STREAM_CODEC, TechQueryPayload::pos,
                    TechQueryPayload::new);

    @Override public Type<TechQueryPayload> type() { return TYPE; }
}
