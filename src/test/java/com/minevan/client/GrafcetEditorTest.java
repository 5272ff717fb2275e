/*
 * Opens the grafcet editor on a placed block, adds a step and a transition, and types a condition.
 * It watches the validation text and saves, then drives the inputs until step 3 is active. A
 * second edit is followed by Restart, and the marking returns to step 1 while the saved program
 * stays at three steps.
 */
package com.minevan.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minevan.TestWorld;
import com.minevan.block.GrafcetBlockEntity;
import com.minevan.block.RlcContent;
import com.minevan.grafcet.GrafcetProgram;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.junit.jupiter.api.Test;

/** J32: the grafcet editor edits the chart, checks conditions, saves and restarts. */
class GrafcetEditorTest {
    @Test
    void grafcetEditor() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            GrafcetBlockEntity grafcet = world.place(RlcContent.GRAFCET_ITEM.get(), pos, Direction.NORTH);
            world.host.rightClick(world.player, pos, Direction.NORTH);
            // The starting chart already shows two transitions, T1 and T2.
            assertTrue(world.drawn().containsAll(java.util.List.of("T1 entree", "T2 t>3s")));

            // Step 3, reached from step 2 while the top input is on.
            world.click("+ Step");
            world.click("+ Transition");
            // Boxes 2 and 3 take the step numbers 2 and 3, and box 4 takes the condition.
            world.type(world.box(2), "2");
            world.type(world.box(3), "3");
            world.type(world.box(4), "a and");
            // "a and" stops after an operator, which gives the "ends too early" message.
            assertTrue(world.drawn().contains("Expression ends too early"), world.drawn()::toString);
            // Typing into box 4 again replaces its text, leaving "dessus" alone, which is reported
            // valid.
            world.type(world.box(4), "dessus");
            assertTrue(world.drawn().contains("Valid"));
            world.click("Save");
            // Power goes to the south side and to the top together. Three ticks are enough to
            // reach X3.
            world.power(pos.relative(Direction.SOUTH), true);
            world.power(pos.above(), true);
            world.host.tick(3);
            assertEquals("X3", grafcet.summary());

            // Restart: the marking goes back to step 1, the program stays as saved.
            world.power(pos.relative(Direction.SOUTH), false);
            world.host.rightClick(world.player, pos, Direction.NORTH);
            // The extra step is added but not saved. The size check below shows Restart keeps the
            // program as saved.
            world.click("+ Step");
            world.click("Restart");
            world.host.tick();
            assertEquals("X1", grafcet.summary());
            // The program is read back from the exported config through its codec, and it holds
            // three steps.
            assertEquals(3, grafcet.exportConfig().read("program", GrafcetProgram.CODEC).orElseThrow().steps().size());
        }
    }
}
