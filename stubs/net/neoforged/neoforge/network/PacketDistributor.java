// Stand-in for NeoForge's PacketDistributor.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Server → client sending, through the host's one loopback link. */
public final class PacketDistributor {
    private PacketDistributor() {}

    /**
     * Delivered to the host's one client when the player is the one connected to it; other
     * players have no client here, so nothing receives their payloads.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (player != ClientPacketDistributor.connected()) return;
        PayloadRegistrar.deliver(payload, false, Minecraft.getInstance().player);
    }
}
