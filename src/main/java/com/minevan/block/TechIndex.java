/*
 * Tracks every loaded TechBlockEntity across all levels in one identity set, filled and emptied
 * through the package-private add and remove. The in method filters it by level and returns a
 * fresh list in a fixed order. The set is cleared when the server stops.
 */
package com.minevan.block;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/** Indeks zaladowanych techniczkow. */
@EventBusSubscriber(modid = "rlc")
public final class TechIndex {

    // Wszyscy zaladowani techniczki (kazdy poziom).
    private static final Set<TechBlockEntity> LOADED =
            Collections.newSetFromMap(new IdentityHashMap<>());

    private TechIndex() {}

    static void add(TechBlockEntity be) {
        LOADED.add(be);
    }

    static void remove(TechBlockEntity be) {
        LOADED.remove(be);
    }

    /** Zaladowane techniczki danego poziomu, posortowane stabilnie. */
    public static List<TechBlockEntity> in(Level level) {
        // Entries of other levels and removed entities are skipped; the sort below then gives a
        // stable order.
        List<TechBlockEntity> out = new ArrayList<>();
        for (var be : LOADED) {
            if (be.getLevel() == level && !be.isRemoved()) out.add(be);
        }
        // The order is kind, then name ignoring case, then block position. For example "Door"
        // comes before "gate" within one kind, and two entries with the same name fall back to
        // position.
        out.sort((a, b) -> {
            int c = a.kind().compareTo(b.kind());
            if (c != 0) return c;
            c = a.name().compareToIgnoreCase(b.name());
            return c != 0 ? c
                    : a.getBlockPos().compareTo(b.getBlockPos());
        });
        return out;
    }

    /** Czysci indeks po zatrzymaniu serwera. */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        LOADED.clear();
    }
}
