/*
 * Checks a fluid sensor facing east, reading its output on the west side. A water source in front
 * gives 15 and flowing water gives 8. Once the mode is set to lava, water gives 0 until a lava
 * source replaces it.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import org.junit.jupiter.api.Test;

/** J25: the fluid in front: a source gives 15, flowing fluid 8, filtered by the mode. */
class FluidSensorTest {
    @Test
    void fluidSensor() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            world.place(RlcContent.FLUID_SENSOR_ITEM.get(), pos, Direction.EAST);
            BlockPos front = pos.relative(Direction.EAST);
            // LEVEL 0 is a source block; level 3, set below, is flowing water.
            world.level.setBlock(front, Blocks.WATER.defaultBlockState().setValue(BlockStateProperties.LEVEL, 0), 3);
            // Two ticks after each change let the sensor read the new block.
            world.host.tick(2);
            assertEquals(15, world.signal(pos, Direction.WEST));
            world.level.setBlock(front, Blocks.WATER.defaultBlockState().setValue(BlockStateProperties.LEVEL, 3), 3);
            world.host.tick(2);
            assertEquals(8, world.signal(pos, Direction.WEST));

            CompoundTag data = new CompoundTag();
            data.putString("mode", "lava");
            world.save(pos, data);
            world.host.tick(2);
            // The lava mode rejects the water still in front, so the output falls to 0.
            assertEquals(0, world.signal(pos, Direction.WEST));
            world.level.setBlock(front, Blocks.LAVA.defaultBlockState().setValue(BlockStateProperties.LEVEL, 0), 3);
            world.host.tick(2);
            assertEquals(15, world.signal(pos, Direction.WEST));
        }
    }
}
