// Stand-in for the game's PlayerList.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The players logged in to a server, in login order. */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** One per server. */
    public PlayerList(MinecraftServer server) {
    }

    /** Host hook: a player logs in. */
    public void add(ServerPlayer player) {
        players.add(player);
    }

    /** Host hook: a player logs out. */
    public void remove(ServerPlayer player) {
        players.remove(player);
    }

    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    /** The player with this name (case ignored), or null. */
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getGameProfile().name().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(id)) {
                return player;
            }
        }
        return null;
    }
}
