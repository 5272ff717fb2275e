package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minevan.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** A session from afar covers one block, in the dimension it was granted in. */
class RemoteAccessTest {
    @Test
    void sessions() {
        try (TestWorld world = new TestWorld()) {
            BlockPos timer = new BlockPos(40, 1, 0), counter = new BlockPos(-40, 1, 0);
            world.place(RlcContent.TIMER_ITEM.get(), timer, Direction.NORTH);
            world.place(RlcContent.COUNTER_ITEM.get(), counter, Direction.NORTH);
            ServerPlayer steve = world.player;
            // A second grant replaces the first.
            RemoteAccess.grant(steve, timer);
            RemoteAccess.grant(steve, counter);
            assertFalse(RemoteAccess.allowed(steve, timer));
            assertTrue(RemoteAccess.allowed(steve, counter));
            // Steve in the nether, at the same coordinates: the session stays in the overworld.
            ServerPlayer away = new ServerPlayer(world.host.server, world.host.nether(), steve.getGameProfile());
            assertFalse(RemoteAccess.allowed(away, counter));
        }
    }
}
