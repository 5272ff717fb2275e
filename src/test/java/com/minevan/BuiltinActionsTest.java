/*
 * Tests the built-in grafcet commands and values through one grafcet box. Each command runs by
 * saving a program whose single initial step carries it, then ticking once. The test then checks
 * the effect on players, sent packets, sounds, experience, effects and entities. Last, a two-step
 * program is saved whose transition reads the built-in values, and the box's POWERED state is
 * checked. Steve stays at the origin next to the box, while Alex is moved 100 blocks away.
 */
package com.minevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minevan.block.RlcContent;
import com.minevan.block.TechBlock;
import com.minevan.grafcet.GrafcetProgram;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** J35: the built-in actions run from a grafcet step command, the built-in values read in a condition. */
class BuiltinActionsTest {
    /**
     * Shared by run, the sound check and the final POWERED check, so every command acts from this
     * one box.
     */
    private static final BlockPos GRAFCET = new BlockPos(2, 1, 2);

    @Test
    void builtinActions() {
        // The try-with-resources stops the host even when an assertion throws.
        try (TestWorld world = new TestWorld()) {
            world.place(RlcContent.GRAFCET_ITEM.get(), GRAFCET, Direction.NORTH);
            ServerPlayer steve = world.player;
            // Moving Alex to x = 100 puts him past the 32-block reach of an untargeted message, so
            // only @all and his name reach him.
            ServerPlayer alex = world.host.login("Alex");
            alex.snapTo(100, 1, 0, 0, 0);

            // Without a target, the players within 32 blocks; @all, @player (the acting player) or a name.
            run(world, "rlc:message &cHi");
            run(world, "rlc:message @all everyone");
            run(world, "rlc:message @player you");
            run(world, "rlc:message @Alex far");
            assertEquals(List.of("\u00a7cHi", "everyone", "you"), texts(steve.messages()));
            // Alex misses "Hi" because he is out of range, and misses "you" because @player went
            // to Steve.
            assertEquals(List.of("everyone", "far"), texts(alex.messages()));

            // The pipe splits the argument, so A is sent as the title and B as the subtitle.
            run(world, "rlc:title A|B");
            // Any other packet would show up as its toString and break the equality, so Steve must
            // have received exactly these two packets, in this order.
            assertEquals(List.of("title A", "subtitle B"), steve.connection.sent().stream().map(p -> switch (p) {
                case ClientboundSetTitleTextPacket t -> "title " + t.text().getString();
                case ClientboundSetSubtitleTextPacket t -> "subtitle " + t.text().getString();
                default -> p.toString();
            }).toList());

            run(world, "rlc:sound minecraft:block.note_block.bell");
            var sound = world.level.sounds.getLast();
            assertEquals("minecraft:block.note_block.bell", sound.sound().location().toString());
            // The sound is played at the grafcet box's own position.
            assertEquals(GRAFCET, sound.pos());

            run(world, "rlc:xp 5");
            assertEquals(5, steve.totalExperience);

            run(world, "rlc:effect minecraft:speed 3");
            var effect = steve.getActiveEffects().getFirst();
            assertEquals(MobEffects.SPEED.value(), effect.getEffect().value());
            // The argument 3 is read as seconds: 3 × 20 ticks per second gives the 60-tick
            // duration.
            assertEquals(60, effect.getDuration());

            run(world, "rlc:summon minecraft:zombie");
            var zombies = world.level.entities().stream().filter(e -> e.getType() == EntityType.ZOMBIE).toList();
            assertEquals(1, zombies.size());
            // The zombie appears at the box's horizontal center (x and z + 0.5), on its top face
            // (y 1 + 1 = 2).
            assertEquals(new Vec3(2.5, 2, 2.5), zombies.getFirst().position());

            // The values: 2 players, 13:00 (clock 7000), full daylight above the block.
            world.level.setDayTime(7000);
            // Step 1 is initial and step 2 follows it. The transition only fires when all three
            // values match at once.
            world.save(GRAFCET, TestWorld.program(
                    List.of(new GrafcetProgram.Step(1, true, false, "", "", "", ""),
                            new GrafcetProgram.Step(2, false, true, "", "", "", "")),
                    List.of(new GrafcetProgram.Transition("1", "2",
                            "rlc:players = 2 and rlc:hour = 13 and rlc:light = 15"))));
            // Gives the box time to apply the save, evaluate the condition and take the
            // transition.
            world.host.tick(3);
            assertTrue(world.level.getBlockState(GRAFCET).getValue(TechBlock.POWERED));
        }
    }

    /** Saves a program whose initial step runs the command, then ticks once: the step activates. */
    private static void run(TestWorld world, String command) {
        // Each call replaces the whole program, so the previous command's step is gone before the
        // next one runs.
        world.save(GRAFCET, TestWorld.program(List.of(new GrafcetProgram.Step(1, true, false, "", "", "", command)), List.of()));
        world.host.tick();
    }

    /**
     * Flattens each message to its plain string; the color codes stay inside it, as the first
     * message check shows.
     */
    private static List<String> texts(List<Component> messages) {
        return messages.stream().map(Component::getString).toList();
    }
}
