package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.minevan.TestWorld;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** Named values across kinds: one per name whatever its case, texts read as numbers, one dimension. */
class TechRegistryTest {
    @Test
    void namedValues() {
        try (TestWorld world = new TestWorld()) {
            Level level = world.level;
            BlockPos a = new BlockPos(0, 1, 0), b = a.relative(Direction.EAST);
            BlockPos c = b.relative(Direction.EAST), d = c.relative(Direction.EAST);
            TechRegistry.update(level, a, " Power ", "counter", 3);
            TechRegistry.update(level, b, "power", "memory", 5);
            TechRegistry.update(world.host.nether(), a, "power", "counter", 9);
            assertEquals(5, TechRegistry.value(level, "POWER"));
            assertEquals(9, TechRegistry.value(world.host.nether(), "power"));
            assertEquals(List.of("5"), TechRegistry.list(level).stream().map(TechRegistry.Named::shown).toList());

            // A number reads as itself, other text as 1, no text as 0; a non-empty text wins.
            TechRegistry.updateText(level, c, "door", "badge_reader", " 7 ");
            assertEquals(7, TechRegistry.value(level, "door"));
            TechRegistry.updateText(level, c, "door", "badge_reader", "Alice");
            TechRegistry.updateText(level, d, "Door", "keypad", "");
            assertEquals(1, TechRegistry.value(level, "door"));
            assertEquals("Alice", TechRegistry.text(level, "DOOR"));
            assertEquals("\"Alice\"", TechRegistry.list(level).getFirst().shown());
            TechRegistry.updateText(level, c, "door", "badge_reader", "");
            assertEquals(0, TechRegistry.value(level, "door"));
            assertEquals("", TechRegistry.text(level, "door"));
            assertNull(TechRegistry.text(level, "power"));

            // Driven names meet whatever their case; the stronger signal stays.
            TechRegistry.drive(level, a, Map.of("Lamp", 3, " lamp", 7));
            assertEquals(7, TechRegistry.driven(level, "LAMP"));
        }
    }
}
