package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.TestWorld;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import org.junit.jupiter.api.Test;

/** Named values across kinds: one per name whatever its case, texts read as numbers, before variables. */
class TechRegistryTest {
    @Test
    void namedValues() {
        try (TestWorld world = new TestWorld()) {
            ServerLevel level = world.level;
            BlockPos a = new BlockPos(0, 1, 0), b = a.relative(Direction.EAST), c = b.relative(Direction.EAST);
            TechRegistry.update(level, a, " Power ", "counter", 3);
            TechRegistry.update(level, b, "power", "memory", 5);
            assertEquals(List.of("5"), TechRegistry.list(level).stream().map(TechRegistry.Named::shown).toList());
            // A number reads as itself, other text as 1; a non-empty text wins over an empty one.
            TechRegistry.updateText(level, a, "door", "badge_reader", " 7 ");
            assertEquals(7, TechRegistry.value(level, "door"));
            TechRegistry.updateText(level, a, "door", "badge_reader", "Alice");
            TechRegistry.updateText(level, c, "Door", "keypad", "");
            assertEquals(1, TechRegistry.value(level, "door"));
            assertEquals("Alice", TechRegistry.text(level, "DOOR"));
            // A block shadows the variable of its name.
            RlcVariables.get(world.host.server).set("Power", 4);
            assertEquals(5, NamedValues.read(level, a, "power"));
        }
    }
}
