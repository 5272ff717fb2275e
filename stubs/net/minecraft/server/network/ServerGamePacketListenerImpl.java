// Stand-in for the game's ServerGamePacketListenerImpl.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;

/** A player's connection: the vanilla packets sent on it are recorded, not sent. */
public class ServerGamePacketListenerImpl {
    private final List<Packet<?>> sent = new ArrayList<>();

    public void send(Packet<?> packet) {
        sent.add(packet);
    }

    /** Host hook: the packets sent so far, oldest first. */
    public List<Packet<?>> sent() {
        return sent;
    }
}
