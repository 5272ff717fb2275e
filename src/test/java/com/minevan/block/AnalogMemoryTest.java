package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

/** J9: the analog memory publishes the strongest neighbour signal under its name. */
class AnalogMemoryTest {
    /** Names the box at pos as its screen does. */
    private static void name(TestWorld world, BlockPos pos, String name) {
        CompoundTag data = new CompoundTag();
        data.putString("name", name);
        world.save(pos, data);
    }

    @Test
    void analogMemory() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            AnalogBlockEntity analog = world.place(RlcContent.ANALOG_ITEM.get(), pos, Direction.NORTH);
            name(world, pos, "level");
            // Two output blocks beside it, driven at 9 and 4 by a grafcet's initial step.
            BlockPos east = pos.relative(Direction.EAST), west = pos.relative(Direction.WEST);
            world.place(RlcContent.OUTPUT_ITEM.get(), east, Direction.NORTH);
            name(world, east, "lamp");
            world.place(RlcContent.OUTPUT_ITEM.get(), west, Direction.NORTH);
            name(world, west, "dim");
            BlockPos grafcet = new BlockPos(-3, 1, 2);
            world.drive(grafcet, "lamp = 9, dim = 4", "");
            world.host.tick(3);
            assertEquals(9, NamedValues.read(world.level, pos, "level"));
            assertEquals("[9]", analog.summary());
        }
    }
}
