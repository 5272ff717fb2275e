/*
 * Drives a counter through its up, updown and down modes by pulsing redstone on its neighbours. It
 * checks the north output, the "value / preset" summary and the value published under the
 * counter's name. pulse makes exactly one rising edge per call. configure saves the same settings
 * tag the counter's screen sends. The last part places a grafcet whose step assigns to the
 * counter's name, showing that program assignments reach the counter.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.TestWorld;
import com.minevan.grafcet.GrafcetProgram;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

/** J5: counts rising edges, resets, publishes its value and takes a grafcet's assignment. */
class CounterTest {
    /** Powers the neighbour of pos on side for one tick, then drops it for one. */
    static void pulse(TestWorld world, BlockPos pos, Direction side) {
        world.power(pos.relative(side), true);
        // The low tick that follows matters: without it, the next pulse would not form a new
        // rising edge.
        world.host.tick();
        world.power(pos.relative(side), false);
        world.host.tick();
    }

    /** Sets name, mode and preset as the counter's screen sends them. */
    static void configure(TestWorld world, BlockPos pos, String name, String mode, int preset) {
        CompoundTag data = new CompoundTag();
        data.putString("name", name);
        data.putString("mode", mode);
        data.putInt("preset", preset);
        world.save(pos, data);
    }

    @Test
    void counter() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            CounterBlockEntity counter = world.place(RlcContent.COUNTER_ITEM.get(), pos, Direction.NORTH);
            // Facing north: back (count) is south, left (down) west, right (reset) east.
            configure(world, pos, "hits", "up", 3);
            pulse(world, pos, Direction.SOUTH);
            pulse(world, pos, Direction.SOUTH);
            // After two of three up counts the output is still 0; the third reaches the preset 3
            // and gives 15.
            assertEquals(0, world.signal(pos, Direction.NORTH));
            pulse(world, pos, Direction.SOUTH);
            assertEquals(15, world.signal(pos, Direction.NORTH));
            assertEquals(3, NamedValues.read(world.level, pos, "hits"));
            // East is the reset input. It brings the count back to 0 and drops the output.
            pulse(world, pos, Direction.EAST);
            assertEquals("0 / 3", counter.summary());
            assertEquals(0, world.signal(pos, Direction.NORTH));
            pulse(world, pos, Direction.SOUTH);
            pulse(world, pos, Direction.UP);
            assertEquals("0 / 3", counter.summary());

            // Starting from 0 / 3, two south pulses count up and one west pulse counts down: 0 + 2
            // - 1 = 1.
            configure(world, pos, "hits", "updown", 3);
            pulse(world, pos, Direction.SOUTH);
            pulse(world, pos, Direction.SOUTH);
            pulse(world, pos, Direction.WEST);
            assertEquals("1 / 3", counter.summary());

            configure(world, pos, "hits", "down", 3);
            // In down mode the reset loads the preset, so the counter reads 3 / 3. Three south
            // pulses then count down to 0, where the output turns on.
            pulse(world, pos, Direction.EAST);
            assertEquals("3 / 3", counter.summary());
            pulse(world, pos, Direction.SOUTH);
            pulse(world, pos, Direction.SOUTH);
            assertEquals(0, world.signal(pos, Direction.NORTH));
            pulse(world, pos, Direction.SOUTH);
            assertEquals(15, world.signal(pos, Direction.NORTH));
            assertEquals(0, NamedValues.read(world.level, pos, "hits"));

            // A grafcet whose initial step runs `hits := 7`.
            BlockPos grafcet = new BlockPos(-3, 1, 2);
            world.place(RlcContent.GRAFCET_ITEM.get(), grafcet, Direction.NORTH);
            world.save(grafcet, TestWorld.program(
                    List.of(new GrafcetProgram.Step(1, true, false, "", "", "", "hits := 7")), List.of()));
            // Two ticks let the grafcet start and run its initial step's action.
            world.host.tick(2);
            assertEquals("7 / 3", counter.summary());
            // The assignment is not held to the preset: the counter keeps 7 while its preset is 3.
            assertEquals(7, NamedValues.read(world.level, pos, "hits"));
        }
    }
}
