/*
 * Builds runtime state in one world and checks that it is all there. A grafcet drives the lamp
 * output, opens a wireless channel and sets a text, a generator fires on player joins, and Alex
 * joins and leaves. After the try closes the world, it checks the same level object again. The
 * block index, registry, drives, wireless channels, actors, generator list and last-event names
 * must all be empty or null.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minevan.TestWorld;
import com.minevan.grafcet.GrafcetProgram.Step;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import org.junit.jupiter.api.Test;

/** J38: stopping the server drops the runtime state of its world. */
class ServerStopTest {
    @Test
    void serverStop() {
        BlockPos chart = new BlockPos(2, 1, 2);
        BlockPos lamp = new BlockPos(6, 1, 2);
        BlockPos generator = new BlockPos(2, 1, 6);
        // The level is held outside the try, so it can still be queried after the world is closed.
        ServerLevel level;
        try (TestWorld world = new TestWorld()) {
            level = world.level;
            world.place(RlcContent.GRAFCET_ITEM.get(), chart, Direction.NORTH);
            world.place(RlcContent.OUTPUT_ITEM.get(), lamp, Direction.NORTH);
            world.place(RlcContent.GENERATOR_ITEM.get(), generator, Direction.NORTH);
            world.name(lamp, "lamp");
            CompoundTag trigger = new CompoundTag();
            trigger.putString("trigger", "player_join");
            world.save(generator, trigger);
            world.save(chart, TestWorld.program(
                    List.of(new Step(1, true, false, "bus", "lamp", "board = hi", "")), List.of()));
            world.host.tick(3);
            world.host.logout(world.host.login("Alex"));
            // Three index entries, one for each placed block.
            assertEquals(3, TechIndex.in(level).size());
            assertTrue(TechRegistry.has(level, "lamp"));
            assertEquals(15, TechRegistry.driven(level, "lamp"));
            assertEquals("hi", TechRegistry.drivenText(level, "board"));
            assertEquals(Map.of("bus", 15), WirelessNetwork.channelsNear(level, chart));
            assertNotNull(Actors.latest(level, List.of(generator)));
            // GENERATORS and the last-event fields are reached through the class, so they outlive
            // the world unless stopping the server clears them.
            assertEquals(1, TechEvents.GENERATORS.size());
            assertEquals("Alex", TechEvents.lastLeft);
        }
        assertEquals(List.of(), TechIndex.in(level));
        assertEquals(List.of(), TechRegistry.list(level));
        assertEquals(0, TechRegistry.driven(level, "lamp"));
        assertNull(TechRegistry.drivenText(level, "board"));
        assertEquals(Map.of(), WirelessNetwork.channelsNear(level, chart));
        assertNull(Actors.latest(level, List.of(generator)));
        assertTrue(TechEvents.GENERATORS.isEmpty());
        // Joining the three names checks in one assertion that each is empty; a null would add the
        // text "null" and fail.
        assertEquals("", TechEvents.lastJoined + TechEvents.lastLeft + TechEvents.lastDeath);
    }
}
