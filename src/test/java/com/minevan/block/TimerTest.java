package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

/** J2: TON/TOF/TP on the back input, output at the front. */
class TimerTest {
    @Test
    void timer() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            world.place(RlcContent.TIMER_ITEM.get(), pos, Direction.NORTH);
            CompoundTag data = new CompoundTag();
            data.putString("mode", "ton");
            data.putInt("unit", 0);
            data.putInt("amount", 1);
            world.save(pos, data);
            world.power(pos.relative(Direction.SOUTH), true);
            world.host.tick(19);
            assertEquals(0, world.signal(pos, Direction.NORTH));
            world.host.tick(2);
            assertEquals(15, world.signal(pos, Direction.NORTH));
            assertEquals(0, world.signal(pos, Direction.EAST));
            world.power(pos.relative(Direction.SOUTH), false);
            world.host.tick();
            assertEquals(0, world.signal(pos, Direction.NORTH));
        }
    }
}
