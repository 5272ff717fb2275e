/*
 * Sends a block's position and screen data to the client so its config screen opens.
 * RemotePayloads.open sends it after granting access, and KeyActionPayload sends it after a load
 * into a block that is not a grafcet.
 */
package com.minevan.network;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record TechOpenPayload(BlockPos pos, CompoundTag data) implements CustomPacketPayload {
    /**
     * The id "rlc:open" is registered with ClientPayloads.openTech. The codec writes pos first,
     * then the data tag.
     */
    public static final CustomPacketPayload.Type<TechOpenPayload> TYPE = new CustomPacketPayload.Type<>(
            Identifier.fromNamespaceAndPath("rlc", "open"));
    public static final StreamCodec<RegistryFriendlyByteBuf, TechOpenPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, TechOpenPayload::pos,
                    ByteBufCodecs.COMPOUND_TAG, TechOpenPayload::data,
                    TechOpenPayload::new);

    @Override
    public CustomPacketPayload.Type<TechOpenPayload> type() {
        return TYPE;
    }
}
