/*
 * Builds one level's console list from three boxes in the overworld and one placed straight into
 * the nether. It then checks the order and contents against a fixed list of "kind name" strings.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.TestWorld;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.junit.jupiter.api.Test;

/** The console's list: this level's boxes only, by kind, then name ignoring case. */
class TechIndexTest {
    @Test
    void order() {
        try (TestWorld world = new TestWorld()) {
            // The timer is never named, so its entry reads "timer " with an empty name after the
            // space.
            world.place(RlcContent.TIMER_ITEM.get(), new BlockPos(2, 1, 2), Direction.NORTH);
            for (String name : List.of("B", "a")) {
                // "B" goes at x=6 and "a" at x=4, so placement order differs from the expected
                // list order.
                BlockPos pos = new BlockPos(name.equals("a") ? 4 : 6, 1, 2);
                world.place(RlcContent.COUNTER_ITEM.get(), pos, Direction.NORTH);
                world.name(pos, name);
            }
            // The nether counter is set directly with update flag 3. It must be left out because
            // it is in another level.
            world.host.nether().setBlock(BlockPos.ZERO, RlcContent.COUNTER.get().defaultBlockState(), 3);
            // Case-insensitive sorting puts "a" ahead of "B", although a plain string comparison
            // would put uppercase first.
            assertEquals(List.of("counter a", "counter B", "timer "),
                    TechIndex.in(world.level).stream().map(be -> be.kind() + " " + be.name()).toList());
        }
    }
}
