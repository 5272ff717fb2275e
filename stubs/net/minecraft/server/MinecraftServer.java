// Stand-in for the game's MinecraftServer.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/** The server: two levels (overworld and nether), the players, commands, and a task queue. */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final Commands commands = new Commands();
    private final List<Runnable> tasks = new ArrayList<>();
    private boolean stopped;

    public MinecraftServer() {
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER));
        playerList = new PlayerList(this);
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }

    public Set<ResourceKey<Level>> levelKeys() { return levels.keySet(); }

    public PlayerList getPlayerList() { return playerList; }

    public int getPlayerCount() { return playerList.getPlayers().size(); }

    public Commands getCommands() { return commands; }

    /** A source acting as the server itself, in the overworld at its origin. */
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, overworld()); }

    /** Queues a task; it runs at the end of the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /** One server tick: each level ticks (time, block entity tickers), then the queued tasks run. */
    public void tickServer() {
        for (ServerLevel level : List.copyOf(levels.values())) level.tick();
        List<Runnable> due = new ArrayList<>(tasks);
        tasks.clear();
        for (Runnable task : due) task.run();
    }

    /** Stops the server once: posts ServerStoppedEvent on the game bus. */
    public void stopServer() {
        if (stopped) return;
        stopped = true;
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }
}
