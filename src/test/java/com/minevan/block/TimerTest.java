/*
 * Runs the three timer modes on separate blocks in one world. The back input is driven through the
 * test world's power helper, and the clock advances tick by tick. The output is read on the front
 * face after each step.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

/** J2: TON/TOF/TP on the back input, output at the front. */
class TimerTest {
    /** Places a timer facing north, set to mode with a 1 s delay as its screen sends it. */
    private static TimerBlockEntity timer(TestWorld world, BlockPos pos, String mode) {
        // North-facing, so the back input is the block to the south and the output is read on the
        // NORTH side.
        TimerBlockEntity timer = world.place(RlcContent.TIMER_ITEM.get(), pos, Direction.NORTH);
        CompoundTag data = new CompoundTag();
        data.putString("mode", mode);
        // The helper's comment calls unit 0 with amount 1 a 1 s delay. The asserts below show that
        // as 20 ticks.
        data.putInt("unit", 0);
        data.putInt("amount", 1);
        world.save(pos, data);
        return timer;
    }

    @Test
    void timer() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            BlockPos back = pos.relative(Direction.SOUTH);
            TimerBlockEntity ton = timer(world, pos, "ton");
            world.power(back, true);
            // 19 ticks after the input rises the output is still 0. The 20th tick turns it on at
            // 15.
            world.host.tick(19);
            assertEquals(0, world.signal(pos, Direction.NORTH));
            world.host.tick();
            assertEquals(15, world.signal(pos, Direction.NORTH));
            // Only the front gives the signal; the east side stays at 0.
            assertEquals(0, world.signal(pos, Direction.EAST));
            assertEquals("TON 1s ON", ton.summary());
            world.power(back, false);
            world.host.tick();
            // TON drops its output on the first tick after the input falls.
            assertEquals(0, world.signal(pos, Direction.NORTH));

            // TOF: on with the input, held for 20 ticks after it drops.
            pos = new BlockPos(6, 1, 2);
            back = pos.relative(Direction.SOUTH);
            timer(world, pos, "tof");
            world.power(back, true);
            world.host.tick();
            // TOF turns on one tick after the input rises, with no delay.
            assertEquals(15, world.signal(pos, Direction.NORTH));
            world.power(back, false);
            // After the input drops, 19 ticks still show 15 and the 20th shows 0, which matches
            // the 1 s delay.
            world.host.tick(19);
            assertEquals(15, world.signal(pos, Direction.NORTH));
            world.host.tick();
            assertEquals(0, world.signal(pos, Direction.NORTH));

            // TP: one pulse per rising edge, however long the input stays on.
            pos = new BlockPos(-4, 1, 2);
            back = pos.relative(Direction.SOUTH);
            timer(world, pos, "tp");
            // The loop runs twice so the second pass proves the timer re-arms on a new rising
            // edge.
            for (int edge = 0; edge < 2; edge++) {
                world.power(back, true);
                world.host.tick();
                // The pulse lasts 1 + 18 = 19 checked ticks at 15 and goes off on the 20th.
                assertEquals(15, world.signal(pos, Direction.NORTH));
                world.host.tick(18);
                assertEquals(15, world.signal(pos, Direction.NORTH));
                world.host.tick();
                assertEquals(0, world.signal(pos, Direction.NORTH));
                // The input stays on for 30 more ticks with no second pulse, because only an edge
                // starts one.
                world.host.tick(30);
                assertEquals(0, world.signal(pos, Direction.NORTH));
                world.power(back, false);
                // Dropping the input and ticking once lets the next pass raise a fresh edge.
                world.host.tick();
            }
        }
    }
}
