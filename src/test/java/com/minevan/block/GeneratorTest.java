/*
 * Checks the generator's triggers one by one. Each case saves a settings tag built by config and
 * reads the north output after the next evaluation. State triggers (hour window, presence, players
 * online, entities near, rain, thunder) give 15 while their condition holds and 0 when it does
 * not. The chat trigger fires a timed pulse when a matching line is said close enough and in the
 * same dimension.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.TestWorld;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ServerChatEvent;
import org.junit.jupiter.api.Test;

/** J14: state triggers hold the output; event triggers pulse it. */
class GeneratorTest {
    /**
     * Every trigger in this test acts on the one generator at this position.
     */
    private static final BlockPos POS = new BlockPos(2, 1, 2);

    @Test
    void generator() {
        try (TestWorld world = new TestWorld()) {
            world.place(RlcContent.GENERATOR_ITEM.get(), POS, Direction.NORTH);
            // mc_hour 6..18: day time 1000 is 07:00, 13000 is 19:00.
            world.save(POS, config("mc_hour", 0));
            world.level.setDayTime(1000);
            assertEquals(15, output(world));
            world.level.setDayTime(13000);
            assertEquals(0, output(world));

            CompoundTag presence = config("presence", 0);
            presence.putInt("radius", 8);
            world.save(POS, presence);
            // The test player is within radius 8 here, so presence gives 15. At x 20 the player is
            // 18 blocks away.
            assertEquals(15, output(world));
            world.player.snapTo(20, 1, 2, 0f, 0f);
            assertEquals(0, output(world));
            world.player.snapTo(0, 0, 0, 0f, 0f);

            CompoundTag online = config("players_online", 0);
            online.putInt("count", 2);
            world.save(POS, online);
            // count 2 needs two players online: the test player alone gives 0, and Alex's login
            // makes two.
            assertEquals(0, output(world));
            world.host.login("Alex");
            assertEquals(15, output(world));

            // entities_near counts hostile mobs by default, or the type in its text.
            world.save(POS, config("entities_near", 0));
            spawn(world, EntityType.COW, 4);
            // With no text only hostile mobs count, so the cow leaves the output at 0 while one
            // zombie turns it on.
            assertEquals(0, output(world));
            spawn(world, EntityType.ZOMBIE, 5);
            assertEquals(15, output(world));
            CompoundTag cows = config("entities_near", 0);
            cows.putString("text", "minecraft:cow");
            cows.putInt("count", 2);
            world.save(POS, cows);
            // With text minecraft:cow and count 2, one cow is not enough; the second cow reaches
            // 2.
            assertEquals(0, output(world));
            spawn(world, EntityType.COW, 6);
            assertEquals(15, output(world));

            world.save(POS, config("rain", 0));
            // Each weather trigger gives 0 until its own weather starts; thunder stays 0 while it
            // only rains.
            assertEquals(0, output(world));
            world.level.setRaining(true);
            assertEquals(15, output(world));
            world.save(POS, config("thunder", 0));
            assertEquals(0, output(world));
            world.level.setThundering(true);
            assertEquals(15, output(world));

            // chat "open" within 16 blocks: a 2 s pulse.
            CompoundTag chat = config("chat", 16);
            chat.putString("text", "open");
            chat.putInt("pulse", 2);
            world.save(POS, chat);
            // At z 10 the player is 8 blocks from the generator, inside range 16.
            world.player.snapTo(2, 1, 10, 0f, 0f);
            say(world.player, "close it");
            assertEquals(0, output(world));
            // The match ignores case and finds open inside the line, while "close it" has no
            // match.
            say(world.player, "please OPEN");
            assertEquals(15, output(world));
            // The 2 s pulse spans about 40 ticks. 10 + 30 = 40 ticks after the chat it is still
            // on, and 10 ticks later it is off.
            world.host.tick(30);
            assertEquals(15, world.signal(POS, Direction.NORTH));
            world.host.tick(10);
            assertEquals(0, world.signal(POS, Direction.NORTH));
            // At z 30 the player is 28 blocks away, outside range 16.
            world.player.snapTo(2, 1, 30, 0f, 0f);
            say(world.player, "open");
            assertEquals(0, output(world));
            // A player at the same coordinates but in the nether is ignored.
            ServerPlayer nether = new ServerPlayer(world.host.server, world.host.nether(),
                    new GameProfile(UUID.randomUUID(), "Nether"));
            nether.snapTo(2, 1, 2, 0f, 0f);
            say(nether, "open");
            assertEquals(0, output(world));
        }
    }

    /**
     * Every config sets the hour window 6 to 18 and the chat range. Callers add trigger-specific
     * keys such as radius, count, text and pulse.
     */
    private static CompoundTag config(String trigger, int range) {
        CompoundTag data = new CompoundTag();
        data.putString("trigger", trigger);
        data.putInt("from", 6);
        data.putInt("to", 18);
        data.putInt("range", range);
        return data;
    }

    /** The output after the next state evaluation (every 10 ticks). */
    private static int output(TestWorld world) {
        world.host.tick(10);
        return world.signal(POS, Direction.NORTH);
    }

    private static void spawn(TestWorld world, EntityType<?> type, int x) {
        Entity entity = type.create(world.level, EntitySpawnReason.TRIGGERED);
        entity.snapTo(x, 1, 2, 0f, 0f);
        world.level.addFreshEntity(entity);
    }

    /** A chat line as the server receives it. */
    private static void say(ServerPlayer player, String text) {
        // The event goes on the global NeoForge bus, so every registered listener, the generator
        // included, receives it.
        NeoForge.EVENT_BUS.post(new ServerChatEvent(player, text));
    }
}
