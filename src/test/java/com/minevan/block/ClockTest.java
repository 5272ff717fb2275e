/*
 * Tests the clock box: with the back (south) side powered, the front (north) side gives a square
 * wave of 2 on-ticks and 3 off-ticks. Unpowered, before and after, the front stays at 0. One
 * sample after each tick gives "1100011000", two full 5-tick periods starting with the on phase.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

/** J3: a square wave at the front while the back is powered. */
class ClockTest {
    @Test
    void clock() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            world.place(RlcContent.CLOCK_ITEM.get(), pos, Direction.NORTH);
            CompoundTag data = new CompoundTag();
            // The wave below shows that with unit 0 the amounts are counted in ticks: 2 ticks on,
            // 3 ticks off.
            data.putInt("on_unit", 0);
            data.putInt("on_amount", 2);
            data.putInt("off_unit", 0);
            data.putInt("off_amount", 3);
            world.save(pos, data);
            // Ten ticks with no back power: the clock must stay silent.
            world.host.tick(10);
            assertEquals(0, world.signal(pos, Direction.NORTH));

            // A redstone block south of the box powers its back.
            world.power(pos.relative(Direction.SOUTH), true);
            StringBuilder wave = new StringBuilder();
            // The first sample, one tick after power, is already on, so each period starts with
            // its on phase.
            for (int i = 0; i < 10; i++) {
                world.host.tick();
                wave.append(world.signal(pos, Direction.NORTH) > 0 ? '1' : '0');
            }
            assertEquals("1100011000", wave.toString());
            world.power(pos.relative(Direction.SOUTH), false);
            world.host.tick(10);
            // Removing the back power stops the wave and the front goes back to 0.
            assertEquals(0, world.signal(pos, Direction.NORTH));
        }
    }
}
