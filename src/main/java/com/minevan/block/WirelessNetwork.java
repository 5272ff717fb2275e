/*
 * Holds live wireless emitters in one static map keyed by dimension, then emitter position, then
 * normalised channel name, with strengths from 1 to 15. Transmitters write through update or
 * updateAll, which replace a position's whole entry or remove it when nothing is left. Receivers
 * and screens read through levelNear and channelsNear, which count only emitters within RANGE
 * blocks.
 */
package com.minevan.block;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/** Live wireless channels for the server. This is runtime state, not SavedData. */
@EventBusSubscriber(modid = "rlc")
public final class WirelessNetwork {
    public static final int RANGE = 256;
    private static final Map<ResourceKey<Level>, Map<BlockPos, Map<String, Integer>>> ACTIVE = new HashMap<>();

    private WirelessNetwork() {
    }

    static String key(String channel) {
        String c = channel.strip();
        // Normalises for matching: " @Door " becomes "door", the same key as "DOOR".
        return (c.startsWith("@") ? c.substring(1) : c).strip().toLowerCase(Locale.ROOT);
    }

    static void update(Level level, BlockPos pos, String channel, int strength) {
        // A zero strength or blank channel yields an empty map, which removes the position.
        updateAll(level, pos, strength > 0 && !channel.isBlank() ? Map.of(channel, strength) : Map.of());
    }

    public static void updateAll(Level level, BlockPos pos, Map<String, Integer> channels) {
        Map<BlockPos, Map<String, Integer>> emitters = ACTIVE
                .computeIfAbsent(level.dimension(), k -> new HashMap<>());
        Map<String, Integer> keys = new HashMap<>();
        channels.forEach((channel, strength) -> {
            if (!channel.isBlank() && strength > 0)
                keys.merge(key(channel), Math.min(15, strength), Math::max);
        });
        if (keys.isEmpty()) emitters.remove(pos);
        else emitters.put(pos.immutable(), keys);
    }

    public static int levelNear(Level level, String channel, BlockPos pos) {
        Map<BlockPos, Map<String, Integer>> emitters = ACTIVE.get(level.dimension());
        if (emitters == null || channel.isBlank()) return 0;
        String wanted = key(channel);
        // Compared with squared distance, so 256 becomes 65536 and no square root is needed.
        long max = (long) RANGE * RANGE;
        int best = 0;
        for (Map.Entry<BlockPos, Map<String, Integer>> e : emitters.entrySet()) {
            Integer strength = e.getValue().get(wanted);
            if (strength != null && strength > best && e.getKey().distSqr(pos) <= max) best = strength;
        }
        return best;
    }

    public static Map<String, Integer> channelsNear(Level level, BlockPos pos) {
        // TreeMap returns channels sorted by name, each with its strongest in-range strength.
        Map<String, Integer> out = new TreeMap<>();
        Map<BlockPos, Map<String, Integer>> emitters = ACTIVE.get(level.dimension());
        if (emitters == null) return out;
        long max = (long) RANGE * RANGE;
        for (Map.Entry<BlockPos, Map<String, Integer>> e : emitters.entrySet())
            if (e.getKey().distSqr(pos) <= max)
                e.getValue().forEach((c, s) -> out.merge(c, s, Math::max));
        return out;
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Without this, emitters from a stopped server would stay in the static map for the next
        // server started in the same process.
        ACTIVE.clear();
    }
}
