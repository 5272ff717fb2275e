// Stand-in for the game's ServerPlayer.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/**
 * The server's side of a logged-in player. Chat messages, overlay messages and vanilla packets
 * are recorded for a run to read. Made by the host's login, which also adds it to the level and
 * the player list.
 */
public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    private final List<Component> messages = new ArrayList<>();
    private boolean operator;

    /** The server is the level's; it is taken to keep the game's shape. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile, new Inventory());
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    /** A chat message; recorded in messages(). */
    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    /** Host hook: the chat messages sent to this player, oldest first. */
    public List<Component> messages() {
        return messages;
    }

    /** True for an operator (setOperator). */
    public boolean canUseGameMasterBlocks() {
        return operator;
    }

    /** Host hook: makes the player an operator or not. */
    public void setOperator(boolean operator) {
        this.operator = operator;
    }
}
