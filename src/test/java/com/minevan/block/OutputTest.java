/*
 * Runs a two-step grafcet that drives an output block named "lamp". The initial step drives the
 * bare name, which the test expects to emit 15. Powering the chart's back fires the "entree"
 * transition into a step that assigns 7. Output is read on the east and up faces to show the level
 * reaches more than one side.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.TestWorld;
import com.minevan.grafcet.GrafcetProgram.Step;
import com.minevan.grafcet.GrafcetProgram.Transition;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.junit.jupiter.api.Test;

/** J11: the output block emits the level a grafcet step drives onto its name. */
class OutputTest {
    @Test
    void output() {
        try (TestWorld world = new TestWorld()) {
            BlockPos chart = new BlockPos(2, 1, 2);
            BlockPos lamp = new BlockPos(6, 1, 2);
            world.place(RlcContent.GRAFCET_ITEM.get(), chart, Direction.NORTH);
            world.place(RlcContent.OUTPUT_ITEM.get(), lamp, Direction.NORTH);
            world.name(lamp, "lamp");
            world.save(chart, TestWorld.program(
                    List.of(new Step(1, true, false, "", "lamp", "", ""),
                            new Step(2, false, false, "", "lamp = 7", "", "")),
                    List.of(new Transition("1", "2", "entree"))));
            // Three ticks give the chart time to start its initial step and the output time to
            // follow.
            world.host.tick(3);
            assertEquals(15, world.signal(lamp, Direction.EAST));
            world.power(chart.relative(Direction.SOUTH), true);
            world.host.tick(3);
            assertEquals(7, world.signal(lamp, Direction.UP));
        }
    }
}
