package com.minevan.network;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minevan.TestWorld;
import com.minevan.block.RlcContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.junit.jupiter.api.Test;

/** A settings screen left open by a player who walked away gets no more live values. */
class TechStatusPayloadTest {
    @Test
    void farQuery() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2), back = pos.relative(Direction.SOUTH);
            world.place(RlcContent.COUNTER_ITEM.get(), pos, Direction.NORTH);
            world.host.rightClick(world.player, pos, Direction.NORTH);
            world.power(back, true);
            world.host.tick();
            assertTrue(world.drawn().contains("Value: 1"));
            world.player.snapTo(40, 1, 0, 0f, 0f);
            world.power(back, false);
            world.host.tick();
            world.power(back, true);
            world.host.tick(20);
            assertTrue(world.drawn().contains("Value: 1"), world.drawn()::toString);
        }
    }
}
