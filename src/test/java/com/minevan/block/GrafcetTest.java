/*
 * Tests the grafcet block in three ways. grafcet() runs the built-in example program and follows
 * the active step through the summary and the north output. emissions() saves a one-step program
 * whose actions write a wireless channel and a named screen. commands() checks that a step's
 * command line runs assignments, counter updates and a message action, and that server commands
 * run only after an operator has saved the program.
 */
package com.minevan.block;

import static com.minevan.TestWorld.program;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.TestWorld;
import com.minevan.grafcet.GrafcetProgram.Step;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

/** J13: a grafcet runs its program each tick. */
class GrafcetTest {
    /** The example program: X1 to X2 on the back input, back after 3 s; Restart resets it. */
    @Test
    void grafcet() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            BlockPos back = pos.relative(Direction.SOUTH);
            GrafcetBlockEntity chart = world.place(RlcContent.GRAFCET_ITEM.get(), pos, Direction.NORTH);
            // Two ticks let the chart enter its initial step X1.
            world.host.tick(2);
            assertEquals("X1", chart.summary());
            world.power(back, true);
            world.host.tick();
            assertEquals("X2", chart.summary());
            // Step X2 turns the north output on.
            assertEquals(15, world.signal(pos, Direction.NORTH));
            world.power(back, false);
            // 3 s is 60 ticks. At 1 + 59 = 60 ticks after entering X2 the chart is still there,
            // and two ticks later it is back in X1.
            world.host.tick(59);
            assertEquals("X2", chart.summary());
            world.host.tick(2);
            assertEquals("X1", chart.summary());
            assertEquals(0, world.signal(pos, Direction.NORTH));

            world.power(back, true);
            world.host.tick();
            world.power(back, false);
            // The chart had moved to X2 on the pulse above. Saving a tag with only reset_only
            // returns it to X1.
            CompoundTag restart = new CompoundTag();
            restart.putBoolean("reset_only", true);
            world.save(pos, restart);
            world.host.tick();
            assertEquals("X1", chart.summary());
        }
    }

    /** Channels and texts of the active steps reach receivers and screens. */
    @Test
    void emissions() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            BlockPos receiver = new BlockPos(6, 1, 2);
            BlockPos screen = new BlockPos(2, 1, 6);
            world.place(RlcContent.GRAFCET_ITEM.get(), pos, Direction.NORTH);
            world.place(RlcContent.WIRELESS_ITEM.get(), receiver, Direction.NORTH);
            ScreenBlockEntity board = world.place(RlcContent.SCREEN_ITEM.get(), screen, Direction.NORTH);
            CompoundTag bus = new CompoundTag();
            bus.putString("channel", "bus");
            bus.putBoolean("receiver", true);
            // The wireless block listens on channel bus as a receiver.
            world.save(receiver, bus);
            world.name(screen, "board");
            // The step sends 9 on channel bus and the text "sum {2+3}" to the screen named board;
            // the braces are evaluated to 5.
            world.save(pos, program(List.of(new Step(1, true, false, "@bus = 9", "", "board = sum {2+3}", "")),
                    List.of()));
            world.host.tick(5);
            assertEquals(9, world.signal(receiver, Direction.NORTH));
            assertEquals(List.of("sum 5"), board.shownLines());
        }
    }

    /** Step commands: assignments, an API action, and server commands only from an operator's save. */
    @Test
    void commands() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            BlockPos counter = new BlockPos(6, 1, 2);
            world.place(RlcContent.GRAFCET_ITEM.get(), pos, Direction.NORTH);
            world.place(RlcContent.COUNTER_ITEM.get(), counter, Direction.NORTH);
            world.name(counter, "hits");
            world.host.tick();
            // The assignments run in order, giving total 4 + 3 - 2 = 5. hits += 2 adds 2 to the
            // counter. {total} and {heure} are filled into the message, heure as the game time
            // 06:00.
            String command = "total := 4; total += 3; total -= 2; hits += 2; rlc:message @all total {total} at {heure}; say hi";
            CompoundTag data = program(List.of(new Step(1, true, false, "", "", "", command)), List.of());
            world.save(pos, data);
            world.host.tick();
            assertEquals(5, RlcVariables.get(world.host.server).get("total"));
            assertEquals(2, TechRegistry.value(world.level, "hits"));
            assertEquals("total 5 at 06:00", world.player.messages().getLast().getString());
            // The performed list stays empty, so "say hi" is not run from a save by a player who
            // is not an operator.
            assertEquals(List.of(), world.host.server.getCommands().performed());

            world.player.setOperator(true);
            // Saved while the player is an operator, the program may run server commands. The next
            // tick adds 2 more to hits, making 4.
            world.save(pos, data);
            world.player.setOperator(false);
            world.host.tick();
            assertEquals(4, TechRegistry.value(world.level, "hits"));
            assertEquals("say hi", world.host.server.getCommands().performed().getLast().command());
            // A player who is no operator keeps the trust while leaving the commands as they are.
            world.save(pos, data);
            world.host.tick();
            // After the plain re-save "say hi" runs again, making 2 performed commands.
            assertEquals(2, world.host.server.getCommands().performed().size());
            world.save(pos, program(List.of(new Step(1, true, false, "", "", "", "say bye")), List.of()));
            world.host.tick();
            // Changing the command text as a non-operator drops the trust, so "say bye" is not run
            // and the count stays 2.
            assertEquals(2, world.host.server.getCommands().performed().size());
        }
    }
}
