// Stand-in for NeoForge's ClientPacketDistributor.
package net.neoforged.neoforge.client.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Client → server sending, through the host's one loopback link. */
public final class ClientPacketDistributor {
    private static ServerPlayer connected;

    private ClientPacketDistributor() {}

    /** Host: the server player at the other end of the client's link (set at login). */
    public static void connect(ServerPlayer player) {
        connected = player;
    }

    /** Host: the server player whose client this is, or null before login. */
    public static ServerPlayer connected() {
        return connected;
    }

    public static void sendToServer(CustomPacketPayload payload) {
        if (connected == null) throw new IllegalStateException("The client is not connected");
        PayloadRegistrar.deliver(payload, true, connected);
    }
}
