/*
 * Stores named integer variables as SavedData on the overworld, so one map is shared by every
 * dimension and saved through a string-to-int codec. Each lookup or write first passes the name
 * through TechRegistry.key.
 */
package com.minevan.block;

import com.mojang.serialization.Codec;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** Banque de variables globales persistant dans le niveau Overworld. */
public final class RlcVariables extends SavedData {
    private static final Codec<RlcVariables> CODEC = Codec.unboundedMap(Codec.STRING, Codec.INT)
            .xmap(RlcVariables::new, v -> v.values);
    public static final SavedDataType<RlcVariables> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("rlc", "variables"), RlcVariables::new, CODEC);

    private final Map<String, Integer> values = new TreeMap<>();

    public RlcVariables() {
    }

    private RlcVariables(Map<String, Integer> saved) {
        this.values.putAll(saved);
    }

    public static RlcVariables get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    public boolean has(String name) {
        return values.containsKey(TechRegistry.key(name));
    }

    public int get(String name) {
        // Unknown names read as 0; use has to tell an absent variable from a zero.
        return values.getOrDefault(TechRegistry.key(name), 0);
    }

    public void set(String name, int value) {
        String key = TechRegistry.key(name);
        // Names whose key is empty are ignored.
        if (key.isEmpty()) return;
        Integer before = values.put(key, value);
        // before is unboxed only after the null check; writing 5 over 5 leaves the data clean and
        // avoids a needless save.
        if (before == null || before != value) setDirty();
    }

    public Map<String, Integer> all() {
        return Collections.unmodifiableMap(values);
    }
}
