package com.minevan.block;

import com.minevan.api.RlcApi;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;

/** Resolves a value by name. */
public final class NamedValues {
    private NamedValues() {}

    /** A namespaced id from the API, else a registered block, else a variable. */
    public static int read(ServerLevel level, BlockPos pos, String name) {
        // A name with a colon that does not parse, or has no API value, still falls through to the
        // registry and then to variables.
        if (name.contains(":")) {
            Identifier id =
                    Identifier.tryParse(name.strip());
            RlcApi.Value value =
                    id == null ? null : RlcApi.value(id);
            if (value != null) return value.source().get(level, pos);
        }
        // A registered block shadows a variable of the same name.
        return TechRegistry.has(level, name)
                ? TechRegistry.value(level, name)
                : RlcVariables.get(level.getServer()).get(name);
    }
}
