// Stand-in for NeoForge's ServerStoppedEvent.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

/** Posted on NeoForge.EVENT_BUS once the server has stopped. */
public class ServerStoppedEvent extends Event {
    /** The stopped server; src/main reads nothing from the event. */
    public ServerStoppedEvent(MinecraftServer server) {
    }
}
