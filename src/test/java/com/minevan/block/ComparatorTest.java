/*
 * Tests the comparator box. A comes from the back input, or from a named value when source is set.
 * B is the constant 8, or the left input when constant_mode is false. Each operator is checked
 * with A = 0 and A = 15, then A is read from a counter named hits, then B is taken from the west
 * side.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

/** J6: A (back input or a named value) against B (a constant or the left input). */
class ComparatorTest {
    /** Sends the comparator screen's fields. */
    private static void configure(TestWorld world, BlockPos pos, String source, String op, boolean constantMode) {
        // The constant is always 8, and an empty source makes A the back input.
        CompoundTag data = new CompoundTag();
        data.putString("source", source);
        data.putString("op", op);
        data.putBoolean("constant_mode", constantMode);
        data.putInt("constant", 8);
        world.save(pos, data);
    }

    @Test
    void comparator() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            BlockPos back = pos.relative(Direction.SOUTH);
            world.place(RlcContent.COMPARATOR_ITEM.get(), pos, Direction.NORTH);
            // Each operator's result for A = 0, then A = 15, against 8.
            String[][] results = {{">", "01"}, {">=", "01"}, {"=", "00"}, {"!=", "11"}, {"<=", "10"}, {"<", "10"}};
            // Each row holds an operator and its output for A = 0, then A = 15. For example, ">=":
            // 0 >= 8 gives 0 and 15 >= 8 gives 1.
            for (String[] result : results) {
                configure(world, pos, "", result[0], true);
                StringBuilder seen = new StringBuilder();
                for (boolean on : new boolean[]{false, true}) {
                    world.power(back, on);
                    world.host.tick();
                    seen.append(world.signal(pos, Direction.NORTH) > 0 ? '1' : '0');
                }
                // The operator is the failure message, so a failing row is named.
                assertEquals(result[1], seen.toString(), result[0]);
            }
            // Back power off, so in the next part A comes only from the counter.
            world.power(back, false);

            // A from a counter named hits, counted up to 8.
            BlockPos counter = new BlockPos(-3, 1, 2);
            world.place(RlcContent.COUNTER_ITEM.get(), counter, Direction.NORTH);
            // A counter named hits, set up as CounterTest does, counting up.
            CounterTest.configure(world, counter, "hits", "up", 10);
            configure(world, pos, "hits", "=", true);
            for (int i = 0; i < 7; i++) CounterTest.pulse(world, counter, Direction.SOUTH);
            // Seven pulses: 7 = 8 is false, so the output is 0.
            assertEquals(0, world.signal(pos, Direction.NORTH));
            CounterTest.pulse(world, counter, Direction.SOUTH);
            world.host.tick();
            // The eighth pulse makes hits 8; after one more tick, 8 = 8 gives 15.
            assertEquals(15, world.signal(pos, Direction.NORTH));

            // B from the left (west) input: 15 = 15, then 15 = 0.
            configure(world, pos, "", "=", false);
            world.power(back, true);
            world.power(pos.relative(Direction.WEST), true);
            world.host.tick();
            // Both inputs are at 15, so 15 = 15 gives 15.
            assertEquals(15, world.signal(pos, Direction.NORTH));
            world.power(pos.relative(Direction.WEST), false);
            world.host.tick();
            // West is unpowered, so B is 0 and 15 = 0 gives 0.
            assertEquals(0, world.signal(pos, Direction.NORTH));
        }
    }
}
