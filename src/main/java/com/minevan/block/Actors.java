package com.minevan.block;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Registro en memoria de la última persona que interactuó con cada bloque
 * técnico, por dimensión. No se guarda: se pierde al reiniciar.
 */
public final class Actors {
    /** Última persona que interactuó con un bloque, con el instante del juego. */
    public record Actor(UUID id, String name, long time) {
        /**
         * Returns null when that player is not online.
         */
        public @Nullable ServerPlayer online(ServerLevel level) {
            return level.getServer().getPlayerList().getPlayer(id);
        }
    }

    /**
     * Keyed by dimension, then by position. A new interaction replaces the entry for its position,
     * and only clear() removes entries.
     */
    private static final Map<ResourceKey<Level>, Map<BlockPos, Actor>> ACTORS = new HashMap<>();

    private Actors() {
    }

    public static void record(Level level, BlockPos pos, Player player) {
        // Client-side calls are ignored, so only server interactions are kept.
        if (level.isClientSide()) {
            return;
        }
        // The key is made immutable so a mutable BlockPos passed in cannot change it afterwards.
        ACTORS.computeIfAbsent(level.dimension(), k -> new HashMap<>())
                .put(pos.immutable(), new Actor(player.getUUID(), player.getGameProfile().name(),
                        level.getGameTime()));
    }

    /** La interacción más reciente entre todas las posiciones dadas. */
    public static @Nullable Actor latest(Level level, Collection<BlockPos> positions) {
        Map<BlockPos, Actor> map = ACTORS.get(level.dimension());
        if (map == null) {
            return null;
        }
        Actor best = null;
        for (BlockPos pos : positions) {
            Actor actor = map.get(pos);
            // The comparison is strict, so on equal times the first match in iteration order wins.
            if (actor != null && (best == null || actor.time() > best.time())) {
                best = actor;
            }
        }
        return best;
    }

    static void clear() {
        ACTORS.clear();
    }
}
