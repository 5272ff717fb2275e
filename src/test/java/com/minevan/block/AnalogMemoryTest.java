package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.junit.jupiter.api.Test;

/** J9: the analog memory publishes the strongest neighbour signal under its name. */
class AnalogMemoryTest {
    @Test
    void analogMemory() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            AnalogBlockEntity analog = world.place(RlcContent.ANALOG_ITEM.get(), pos, Direction.NORTH);
            world.name(pos, "level");
            // Two output blocks beside it, driven at 9 and 4 by a grafcet's initial step.
            BlockPos east = pos.relative(Direction.EAST), west = pos.relative(Direction.WEST);
            world.place(RlcContent.OUTPUT_ITEM.get(), east, Direction.NORTH);
            world.name(east, "lamp");
            world.place(RlcContent.OUTPUT_ITEM.get(), west, Direction.NORTH);
            world.name(west, "dim");
            BlockPos grafcet = new BlockPos(-3, 1, 2);
            world.drive(grafcet, "lamp = 9, dim = 4", "");
            world.host.tick(3);
            assertEquals(9, NamedValues.read(world.level, pos, "level"));
            assertEquals("[9]", analog.summary());
        }
    }
}
