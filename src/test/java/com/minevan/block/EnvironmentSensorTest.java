/*
 * Runs the environment sensor through its modes by saving a mode and a filter text, ticking four
 * times and reading the east output. Light, sky, weather, hour and the block above each map a
 * world condition to a signal from 0 to 15. The summary reports the raw reading, such as the hour.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** J23: light, sky, weather, hour and the block above. */
class EnvironmentSensorTest {
    @Test
    void environmentSensor() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            SensorBlockEntity sensor = world.place(RlcContent.ENV_SENSOR_ITEM.get(), pos, Direction.NORTH);
            world.level.setDayTime(0);
            world.host.tick(4);
            assertEquals("light = 15", sensor.summary());

            // At night the sky gives 4. The lava placed one block south of the space above the
            // sensor raises the light there to 14.
            world.level.setDayTime(14000);
            world.level.setBlock(pos.above().relative(Direction.SOUTH), Blocks.LAVA.defaultBlockState(), 3);
            assertEquals(14, measure(world, pos, "light", ""));
            assertEquals(4, measure(world, pos, "sky", ""));

            assertEquals(0, measure(world, pos, "weather", ""));
            world.level.setRaining(true);
            // Rain alone gives 7, and thunder gives 15.
            assertEquals(7, measure(world, pos, "weather", ""));
            world.level.setThundering(true);
            assertEquals(15, measure(world, pos, "weather", ""));

            world.level.setDayTime(6000);
            // Day time 6000 reads as hour 12 in the summary and gives a signal of 7.
            assertEquals(7, measure(world, pos, "hour", ""));
            assertEquals("hour = 12", sensor.summary());

            // block compares the block directly above with the filter id: 15 on a match, 0
            // otherwise.
            assertEquals(0, measure(world, pos, "block", "minecraft:stone"));
            world.level.setBlock(pos.above(), Blocks.STONE.defaultBlockState(), 3);
            assertEquals(15, measure(world, pos, "block", "minecraft:stone"));
            assertEquals(0, measure(world, pos, "block", "minecraft:chest"));
        }
    }

    /** Saves the mode and filter, lets the sensor measure and returns its signal. */
    private static int measure(TestWorld world, BlockPos pos, String mode, String filter) {
        CompoundTag data = new CompoundTag();
        data.putString("mode", mode);
        data.putString("text", filter);
        world.save(pos, data);
        world.host.tick(4);
        return world.signal(pos, Direction.EAST);
    }
}
