/*
 * Runs a screen's save, erase or load button on the server, using the program key in the given
 * inventory slot and the block at pos. handle needs a non-empty key, remote access to pos and a
 * loaded block entity there. It then acts on that entity's config holder and dispatches on the
 * action string.
 */
package com.minevan.network;

import com.minevan.block.RemoteAccess;
import com.minevan.block.TechBlockEntity;
import com.minevan.item.ProgramKeyItem;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/** Client → server: a screen's save/erase/load buttons. */
public record KeyActionPayload(BlockPos pos, int slot, String action)
        implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<KeyActionPayload> TYPE = new CustomPacketPayload.Type<>(
            Identifier.fromNamespaceAndPath("rlc", "key_action"));
    public static final StreamCodec<RegistryFriendlyByteBuf, KeyActionPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, KeyActionPayload::pos,
                    ByteBufCodecs.VAR_INT, KeyActionPayload::slot,
                    ByteBufCodecs.STRING_UTF8, KeyActionPayload::action,
                    KeyActionPayload::new);

    @Override public CustomPacketPayload.Type<KeyActionPayload> type() {
        return TYPE;
    }

    public static void handle(KeyActionPayload payload, ServerPlayer player) {
        ServerLevel level = player.level();
        ItemStack key = ProgramKeyItem.inSlot(player, payload.slot());
        if (key.isEmpty() || !RemoteAccess.allowed(player, payload.pos())
                || !level.isLoaded(payload.pos())
                || !(level.getBlockEntity(payload.pos()) instanceof TechBlockEntity found)) {
            return;
        }
        // Actions target the entity returned by configHolder, not necessarily the one clicked at
        // pos.
        TechBlockEntity be = found.configHolder();
        // Any action string other than the three below is ignored.
        switch (payload.action()) {
            case "save" -> ProgramKeyItem.save(key, player, be);
            case "erase" -> ProgramKeyItem.erase(key, player);
            case "load" -> {
                ProgramKeyItem.load(key, payload.slot(), level, player, be);
                // After a load, a block other than a grafcet gets its screen reopened with fresh
                // screen data; no screen is sent here for a grafcet block.
                if (!be.kind().equals("grafcet")) {
                    PacketDistributor.sendToPlayer(player,
                            new TechOpenPayload(be.getBlockPos(), be.screenData(level, player)));
                }
            }
            default -> { }
        }
    }
}
