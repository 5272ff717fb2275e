package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.TestWorld;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

/** A name reads an API value, else a registered block, else a global variable. */
class NamedValuesTest {
    @Test
    void lookups() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            RlcVariables vars = RlcVariables.get(world.host.server);
            vars.set("Level", 4);
            vars.set("nomod:level", 7);
            assertEquals(4, NamedValues.read(world.level, pos, "level"));
            // A namespaced name with no API value still reaches the variables.
            assertEquals(7, NamedValues.read(world.level, pos, "nomod:level"));
            // A registered block shadows the variable of its name.
            TechRegistry.update(world.level, pos, "LEVEL", "counter", 2);
            assertEquals(2, NamedValues.read(world.level, pos, "level"));
        }
    }
}
