// Stand-in for the game's ServerLevel.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.DimensionDataStorage;

/** A level of the server: knows its server, its saved data and the particles sent to players. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    /** Particles sent from this level, in order (host record; nothing is drawn). */
    public final List<SentParticles> particles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() { return server; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities()) if (entity instanceof ServerPlayer player) players.add(player);
        return players;
    }

    public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> filter) {
        List<ServerPlayer> found = new ArrayList<>();
        for (ServerPlayer player : players()) if (filter.test(player)) found.add(player);
        return found;
    }

    /** Records the particles; returns how many were sent. */
    public <T extends ParticleOptions> int sendParticles(T options, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        particles.add(new SentParticles(options, x, y, z, count, xDist, yDist, zDist, speed));
        return count;
    }

    /** One sendParticles call. */
    public record SentParticles(ParticleOptions options, double x, double y, double z, int count,
                                double xDist, double yDist, double zDist, double speed) {
    }
}
