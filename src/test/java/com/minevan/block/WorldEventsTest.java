/*
 * Drives a generator block through world events. Each case either posts a NeoForge event on the
 * global bus or performs a real action through the test host. The generator is then configured
 * with that event's trigger id and its expected value as filter, and after the cause runs its
 * POWERED state and its recorded actor are checked. A second test places four death-trigger
 * generators to check that only the matching death kinds fire. It then posts events that must fire
 * nothing and reads the last joined, left and death names kept in TechEvents, which are expected
 * to be empty again once the world is closed.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minevan.TestWorld;
import com.mojang.brigadier.ParseResults;

import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.CommandEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingUseTotemEvent;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEnchantItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.entity.player.TradeWithVillagerEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.level.SleepFinishedTimeEvent;
import org.junit.jupiter.api.Test;

/** J36: each world event fires its generator trigger with the right value and actor. */
class WorldEventsTest {
    /**
     * Shared by both tests, and also the first of the four death generators in negativeRules.
     */
    private static final BlockPos GENERATOR = new BlockPos(2, 1, 2);

    /** One event: the trigger id it fires, its value, the player recorded as actor, its cause. */
    private record Row(String trigger, String value, String actor, Runnable cause) {
    }

    /**
     * Every row reconfigures the same generator, so each row's result depends only on its own
     * cause.
     */
    @Test
    void worldEvents() {
        try (TestWorld world = new TestWorld()) {
            world.place(RlcContent.GENERATOR_ITEM.get(), GENERATOR, Direction.NORTH);
            ServerPlayer steve = world.player;
            Level level = world.level;
            BlockPos stone = new BlockPos(5, 1, 5);
            // The zombie killed in the death rows has the custom name Bob and stands one block
            // from the player.
            LivingEntity bob = zombie(world, steve);
            // Created but never added through the test world, so a join event can be posted for it
            // by hand.
            var cow = EntityType.COW.create(level, EntitySpawnReason.TRIGGERED);
            var stick = new ItemStack(Items.STICK);
            var tossed = EntityType.ITEM.create(level, EntitySpawnReason.TRIGGERED);
            // The item entity carries the stick so the toss row reports the stick's id.
            tossed.setItem(stick);
            var players = world.host.server.getPlayerList();
            // The rows run in order. The leave row needs the login before it, and the use and
            // break rows need the stone placed two rows earlier at the same spot.
            List<Row> rows = List.of(
                    new Row("player_join", "Alex", "Alex", () -> world.host.login("Alex")),
                    new Row("player_leave", "Alex", "Alex", () -> world.host.logout(players.getPlayerByName("Alex"))),
                    row("player_respawn", "Steve", "Steve", new PlayerEvent.PlayerRespawnEvent(steve)),
                    row("player_dimension", "minecraft:the_nether", "Steve",
                            new PlayerEvent.PlayerChangedDimensionEvent(steve, Level.NETHER)),
                    row("player_hurt", "Steve", "Steve", new LivingDamageEvent.Post(steve)),
                    row("player_level", "Steve", "Steve", new PlayerXpEvent.LevelChange(steve, 1)),
                    row("player_advancement", "minecraft:story/mine_stone", "Steve", new AdvancementEvent.AdvancementEarnEvent(
                            steve, new AdvancementHolder(Identifier.parse("minecraft:story/mine_stone")))),
                    row("night_skipped", "", null, new SleepFinishedTimeEvent(level)),
                    row("chat", "hello there", "Steve", new ServerChatEvent(steve, "hello there")),
                    row("command", "/time set day", "Steve", new CommandEvent(new ParseResults<>("time set day",
                            world.host.server.createCommandSourceStack().withEntity(steve)))),
                    row("player_death", "Steve", "Steve", new LivingDeathEvent(steve, new DamageSource(null))),
                    row("mob_death", "Bob", "Steve", new LivingDeathEvent(bob, new DamageSource(steve))),
                    row("entity_death", "minecraft:zombie", "Steve", new LivingDeathEvent(bob, new DamageSource(steve))),
                    row("player_kill", "minecraft:zombie", "Steve", new LivingDeathEvent(bob, new DamageSource(steve))),
                    row("boss_death", "minecraft:wither", "Steve", new LivingDeathEvent(
                            EntityType.WITHER.create(level, EntitySpawnReason.TRIGGERED), new DamageSource(steve))),
                    row("entity_spawn", "minecraft:cow", null, new EntityJoinLevelEvent(cow, level, false)),
                    row("animal_bred", "minecraft:cow", null, new BabyEntitySpawnEvent(cow)),
                    row("villager_trade", "minecraft:stick", "Steve", new TradeWithVillagerEvent(steve, new MerchantOffer(stick))),
                    row("lightning", "minecraft:lightning_bolt", null, new EntityJoinLevelEvent(
                            EntityType.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED), level, false)),
                    new Row("block_place", "minecraft:stone", "Steve", () -> world.place(Items.STONE, stone, Direction.NORTH)),
                    new Row("block_use", "minecraft:stone", "Steve", () -> world.host.rightClick(steve, stone, Direction.UP)),
                    new Row("block_break", "minecraft:stone", "Steve", () -> world.host.breakBlock(steve, stone)),
                    row("explosion", "", null, new ExplosionEvent.Detonate(level, new Explosion(level, Vec3.atCenterOf(stone)))),
                    row("item_craft", "minecraft:stick", "Steve", new PlayerEvent.ItemCraftedEvent(steve, stick)),
                    row("item_smelt", "minecraft:stick", "Steve", new PlayerEvent.ItemSmeltedEvent(steve, stick)),
                    row("item_pickup", "minecraft:stick", "Steve", new ItemEntityPickupEvent.Post(steve, stick)),
                    row("item_toss", "minecraft:stick", "Steve", new ItemTossEvent(tossed, steve)),
                    row("item_consume", "minecraft:stick", "Steve", new LivingEntityUseItemEvent.Finish(steve, stick)),
                    row("item_fished", "minecraft:stick", "Steve", new ItemFishedEvent(steve, List.of(stick))),
                    row("item_enchant", "minecraft:stick", "Steve", new PlayerEnchantItemEvent(steve, stick)),
                    row("totem", "Steve", "Steve", new LivingUseTotemEvent(steve)));
            // Rows with a null actor expect no actor to be recorded, as for night skipping,
            // spawns, breeding, lightning and explosions.
            for (Row row : rows) {
                // The generator only pulses when its filter, the expected value, matches.
                configure(world, GENERATOR, row.trigger(), row.value());
                // Clearing the actors first stops an earlier row's actor from showing here.
                Actors.clear();
                row.cause().run();
                // Two ticks let the trigger switch the generator on before its state is read.
                world.host.tick(2);
                // The trigger id is the assert message, so a failure names the row.
                assertTrue(powered(world, GENERATOR), row.trigger());
                // Looks up the most recent actor for the generator's position only.
                var actor = Actors.latest(level, List.of(GENERATOR));
                assertEquals(row.actor(), actor == null ? null : actor.name(), row.trigger());
            }
        }
    }

    /**
     * The four generators stand two blocks apart along the east axis, in the order of the deaths
     * list.
     */
    @Test
    void negativeRules() {
        try (TestWorld world = new TestWorld()) {
            ServerPlayer steve = world.player;
            Level level = world.level;
            List<String> deaths = List.of("player_death", "mob_death", "entity_death", "player_kill");
            for (int i = 0; i < deaths.size(); i++) {
                world.place(RlcContent.GENERATOR_ITEM.get(), GENERATOR.relative(Direction.EAST, 2 * i), Direction.NORTH);
                // An empty filter is used here, so every death of the right kind is expected to
                // fire.
                configure(world, GENERATOR.relative(Direction.EAST, 2 * i), deaths.get(i), "");
            }
            // A player's death is only a player death; a named mob killed by a player is the other three.
            post(new LivingDeathEvent(steve, new DamageSource(null)));
            world.host.tick();
            assertEquals(List.of(true, false, false, false), deaths(world));
            // The wait lets the first pulse end, since the next check expects that generator to be
            // off.
            world.host.tick(20);
            post(new LivingDeathEvent(zombie(world, steve), new DamageSource(steve)));
            world.host.tick();
            assertEquals(List.of(false, true, true, true), deaths(world));

            // Recipe advancements, loaded entities, off-hand clicks and non-player commands fire nothing.
            List<Row> silent = List.of(
                    row("player_advancement", "", null, new AdvancementEvent.AdvancementEarnEvent(
                            steve, new AdvancementHolder(Identifier.parse("minecraft:recipes/misc/stick")))),
                    row("entity_spawn", "", null, new EntityJoinLevelEvent(
                            EntityType.COW.create(level, EntitySpawnReason.TRIGGERED), level, true)),
                    row("block_use", "", null, new PlayerInteractEvent.RightClickBlock(
                            steve, InteractionHand.OFF_HAND, GENERATOR.below())),
                    row("command", "", null, new CommandEvent(new ParseResults<>("time set day",
                            world.host.server.createCommandSourceStack()))));
            // The same generator is reused for each silent row, with an empty filter.
            for (Row row : silent) {
                configure(world, GENERATOR, row.trigger(), "");
                row.cause().run();
                world.host.tick();
                assertFalse(powered(world, GENERATOR), row.trigger());
            }
            // Logging the same player in and straight out sets both the joined and the left name.
            world.host.logout(world.host.login("Alex"));
            // The death name still comes from the player death above; the zombie's death did not
            // replace it.
            assertEquals(List.of("Alex", "Alex", "Steve"),
                    List.of(TechEvents.lastJoined, TechEvents.lastLeft, TechEvents.lastDeath));
        }
        // Checked after the try block, so closing the test world is what resets these static
        // fields to empty.
        assertEquals(List.of("", "", ""), List.of(TechEvents.lastJoined, TechEvents.lastLeft, TechEvents.lastDeath));
    }

    /**
     * Wrapping the post in a Runnable delays it until the loop has configured the generator.
     */
    private static Row row(String trigger, String value, String actor, Event event) {
        return new Row(trigger, value, actor, () -> post(event));
    }

    private static void post(Event event) {
        // The NeoForge bus calls its listeners during post, so their effects are in place when it
        // returns.
        NeoForge.EVENT_BUS.post(event);
    }

    /** A zombie named Bob, next to the player. */
    private static LivingEntity zombie(TestWorld world, ServerPlayer near) {
        var zombie = EntityType.ZOMBIE.create(world.level, EntitySpawnReason.TRIGGERED);
        // One block east of the given player, at the same height.
        zombie.snapTo(near.getX() + 1, near.getY(), near.getZ(), 0, 0);
        zombie.setCustomName(Component.literal("Bob"));
        return zombie;
    }

    /** Saves the generator's trigger and filter as its settings screen does. */
    private static void configure(TestWorld world, BlockPos pos, String trigger, String filter) {
        // Only the trigger and the text filter are set, as the generator's screen would send them.
        CompoundTag data = new CompoundTag();
        data.putString("trigger", trigger);
        data.putString("text", filter);
        world.save(pos, data);
    }

    private static boolean powered(TestWorld world, BlockPos pos) {
        // Reads the POWERED property from the block state rather than any emitted signal.
        return world.level.getBlockState(pos).getValue(TechBlock.POWERED);
    }

    private static List<Boolean> deaths(TestWorld world) {
        // Index i matches deaths.get(i) because the generators were placed at 2 × i blocks east.
        return List.of(0, 1, 2, 3).stream().map(i -> powered(world, GENERATOR.relative(Direction.EAST, 2 * i))).toList();
    }
}
