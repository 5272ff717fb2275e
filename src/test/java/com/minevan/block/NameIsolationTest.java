/*
 * Places a grafcet, a wireless receiver on channel "Bus" and a gauge reading "rlc:hour", then
 * isolates all three with the suffix "b". It checks that the channel is renamed on both ends, so
 * the grafcet's "@bus" assignment now lands on "bus_b". The grafcet's own name "Main" and the
 * namespaced gauge source must stay untouched.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.TestWorld;
import com.minevan.grafcet.GrafcetProgram.Step;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

/** An isolated copy: its channel renamed on both ends, namespaced sources and the grafcet's own name kept. */
class NameIsolationTest {
    @Test
    void isolate() {
        try (TestWorld world = new TestWorld()) {
            BlockPos chart = new BlockPos(2, 1, 2), relay = new BlockPos(6, 1, 2), gauge = new BlockPos(2, 1, 6);
            world.place(RlcContent.GRAFCET_ITEM.get(), chart, Direction.NORTH);
            world.place(RlcContent.WIRELESS_ITEM.get(), relay, Direction.NORTH);
            world.place(RlcContent.GAUGE_ITEM.get(), gauge, Direction.NORTH);
            // The single initial step assigns 9 to the "@bus" channel, and its other three fields
            // are empty.
            CompoundTag program = TestWorld.program(List.of(new Step(1, true, false, "@bus = 9", "", "", "")), List.of());
            program.putString("name", "Main");
            world.save(chart, program);
            CompoundTag receiver = new CompoundTag();
            receiver.putString("channel", "Bus");
            receiver.putBoolean("receiver", true);
            world.save(relay, receiver);
            CompoundTag hour = new CompoundTag();
            hour.putString("source", "rlc:hour");
            world.save(gauge, hour);

            // The call is expected to return 3, one for each position passed in.
            assertEquals(3, NameIsolation.isolate(world.level, List.of(chart, relay, gauge), "b"));
            world.host.tick();
            assertEquals("Bus_b", config(world, relay).getStringOr("channel", ""));
            // The channel map is keyed in lower case ("bus_b"), while the saved channel keeps its
            // capital ("Bus_b").
            assertEquals(Map.of("bus_b", 9), WirelessNetwork.channelsNear(world.level, relay));
            assertEquals("Main", config(world, chart).getStringOr("name", ""));
            assertEquals("rlc:hour", config(world, gauge).getStringOr("source", ""));
        }
    }

    /**
     * Reads a block's settings back through exportConfig, the same key layout the tests save.
     */
    private static CompoundTag config(TestWorld world, BlockPos pos) {
        return ((TechBlockEntity) world.level.getBlockEntity(pos)).exportConfig();
    }
}
