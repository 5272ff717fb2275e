package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.TestWorld;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.junit.jupiter.api.Test;

/** The channel rules relays and grafcets rest on: one key per name, a 256-block sphere, one dimension. */
class WirelessNetworkTest {
    @Test
    void channels() {
        try (TestWorld world = new TestWorld()) {
            BlockPos emitter = new BlockPos(0, 64, 0);
            // "Bus" and "@bus" share a key: the stronger, capped at 15, is heard as " @BUS ".
            WirelessNetwork.updateAll(world.level, emitter, Map.of("Bus", 20, "@bus", 7));
            assertEquals(15, WirelessNetwork.levelNear(world.level, " @BUS ", emitter));
            assertEquals(Map.of("bus", 15), WirelessNetwork.channelsNear(world.level, emitter));
            // Straight-line distance: 181 east and south is within 256 blocks, 182 is not.
            BlockPos in = emitter.relative(Direction.EAST, 181).relative(Direction.SOUTH, 181);
            assertEquals(15, WirelessNetwork.levelNear(world.level, "bus", in));
            assertEquals(0, WirelessNetwork.levelNear(world.level, "bus",
                    in.relative(Direction.EAST).relative(Direction.SOUTH)));
            assertEquals(0, WirelessNetwork.levelNear(world.host.nether(), "bus", emitter));
        }
    }
}
