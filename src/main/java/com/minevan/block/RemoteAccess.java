package com.minevan.block;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Access to a block from afar: players close by always qualify, others only
 * during a time-limited session granted for that block. Sessions live in memory.
 */
public final class RemoteAccess {
    /** Within this distance no session is needed. */
    private static final double NEAR = 12.0;
    /** Session length in milliseconds. */
    private static final long SESSION_MS = 10 * 60 * 1000L;

    /**
     * One session covers one block in one dimension until the stored wall-clock time.
     */
    private record Session(ResourceKey<Level> dimension, BlockPos pos, long until) {}

    /**
     * Keyed by player, so granting a second block replaces the first session.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    private RemoteAccess() {}

    public static void grant(ServerPlayer player, BlockPos pos) {
        SESSIONS.put(player.getUUID(),
                new Session(player.level().dimension(), pos.immutable(),
                        System.currentTimeMillis() + SESSION_MS));
    }

    public static boolean allowed(ServerPlayer player, BlockPos pos) {
        // Permission is checked first, so neither being near nor holding a session overrides it.
        if (!TechBlock.mayConfigure(player, player.level(), pos)) return false;
        // Compared squared: within 12 blocks means at most 144 in squared distance.
        if (player.distanceToSqr(Vec3.atCenterOf(pos)) <= NEAR * NEAR) return true;
        // Expired sessions are not removed, only rejected. A session lasts 600,000 ms.
        Session session = SESSIONS.get(player.getUUID());
        return session != null
                && session.pos().equals(pos)
                && session.dimension() == player.level().dimension()
                && session.until() > System.currentTimeMillis();
    }
}
