/*
 * Checks the memory cell. Power from the east neighbour, which is neither the back nor the front
 * of a north-facing cell, sets its POWERED bit and publishes 1 under the name "door". Removing
 * that power clears both, and two ticks pass after each change before the reads.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.junit.jupiter.api.Test;

/** J7: the bit follows any neighbour's signal and is published under the cell's name. */
class MemoryCellTest {
    @Test
    void memoryCell() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            world.place(RlcContent.MEMORY_ITEM.get(), pos, Direction.NORTH);
            world.name(pos, "door");
            world.power(pos.relative(Direction.EAST), true);
            world.host.tick(2);
            assertEquals(true, world.level.getBlockState(pos).getValue(TechBlock.POWERED));
            assertEquals(1, NamedValues.read(world.level, pos, "door"));
            world.power(pos.relative(Direction.EAST), false);
            world.host.tick(2);
            assertEquals(false, world.level.getBlockState(pos).getValue(TechBlock.POWERED));
            assertEquals(0, NamedValues.read(world.level, pos, "door"));
        }
    }
}
