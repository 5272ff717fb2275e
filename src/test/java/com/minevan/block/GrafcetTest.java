package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.TestWorld;
import com.minevan.grafcet.GrafcetProgram;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

/** J13: a grafcet runs its program each tick. */
class GrafcetTest {
    /** The grafcet screen's Save data for a program. */
    static CompoundTag program(List<GrafcetProgram.Step> steps, List<GrafcetProgram.Transition> transitions) {
        CompoundTag tag = new CompoundTag();
        tag.store("program", GrafcetProgram.CODEC, new GrafcetProgram(steps, transitions));
        tag.putString("name", "");
        return tag;
    }

    @Test
    void grafcet() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            GrafcetBlockEntity chart = world.place(RlcContent.GRAFCET_ITEM.get(), pos, Direction.NORTH);
            world.host.tick(2);
            assertEquals("X1", chart.summary());
            world.power(pos.relative(Direction.SOUTH), true);
            world.host.tick();
            assertEquals("X2", chart.summary());
            assertEquals(15, world.signal(pos, Direction.NORTH));
            world.power(pos.relative(Direction.SOUTH), false);
            world.host.tick(59);
            assertEquals("X2", chart.summary());
            world.host.tick(2);
            assertEquals("X1", chart.summary());
            assertEquals(0, world.signal(pos, Direction.NORTH));
        }
    }
}
