/*
 * Checks the latch block end to end. A north-facing latch is named "alarm", and for each of three
 * reset faces it is set by a pulse on its south (back) face and cleared by a pulse on that reset
 * face; both the north redstone output and the value published under the name are checked. The
 * same latch is then driven through the saved "force" key, the path the screen's buttons take.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

/** J8: set from the back, reset from the top or a side, forced by the screen, published by name. */
class LatchTest {
    @Test
    void latch() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            world.place(RlcContent.LATCH_ITEM.get(), pos, Direction.NORTH);
            CompoundTag data = new CompoundTag();
            data.putString("name", "alarm");
            world.save(pos, data);
            // Each pass starts from the cleared state the previous pass left, so a set from the
            // back has to win again every time.
            for (Direction reset : new Direction[]{Direction.UP, Direction.WEST, Direction.EAST}) {
                CounterTest.pulse(world, pos, Direction.SOUTH);
                // The reset direction's name is the failure message, so a failing run shows which
                // reset face was under test.
                assertEquals(15, world.signal(pos, Direction.NORTH), reset.getName());
                assertEquals(1, NamedValues.read(world.level, pos, "alarm"));
                CounterTest.pulse(world, pos, reset);
                assertEquals(0, world.signal(pos, Direction.NORTH), reset.getName());
                assertEquals(0, NamedValues.read(world.level, pos, "alarm"));
            }

            // The screen's set and reset buttons.
            data.putInt("force", 1);
            world.save(pos, data);
            // Two ticks pass before the read, and the test expects the forced state to show by
            // then.
            world.host.tick(2);
            assertEquals(15, world.signal(pos, Direction.NORTH));
            assertEquals(1, NamedValues.read(world.level, pos, "alarm"));
            data.putInt("force", 0);
            world.save(pos, data);
            world.host.tick(2);
            assertEquals(0, world.signal(pos, Direction.NORTH));
        }
    }
}
