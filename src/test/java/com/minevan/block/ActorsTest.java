package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.TestWorld;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** The player credited for several blocks is the one who used any of them last, in this dimension. */
class ActorsTest {
    @Test
    void latest() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pad = new BlockPos(2, 1, 2), reader = new BlockPos(4, 1, 2);
            ServerPlayer alex = world.host.login("Alex");
            Actors.record(world.level, reader, alex);
            world.host.tick();
            Actors.record(world.level, pad, world.player);
            world.host.tick();
            Actors.record(world.host.nether(), reader, alex);
            assertEquals("Steve", Actors.latest(world.level, List.of(reader, pad)).name());
            assertEquals("Steve", Actors.latest(world.level, List.of(pad, reader)).name());
        }
    }
}
