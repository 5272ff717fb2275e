/*
 * Forwards server-side game events to the registered generator block entities as a trigger id, a
 * string value, a level, a position and an optional acting player. The event handlers reduce each
 * event to that shape and call the fire overloads, which all end in dispatch. Dispatch loops over
 * the static GENERATORS set. That set and the lastJoined, lastLeft and lastDeath strings are
 * process-wide state shared by all levels, and all of it is reset when the server stops.
 * connectApi routes RlcApi calls into the same dispatch path, and also gives the API a name scope
 * and a sealer.
 */
package com.minevan.block;

import com.minevan.api.RlcApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.Tags;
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
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.level.SleepFinishedTimeEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/** Przekazuje zdarzenia swiata do maszyn-generatorow. */
@EventBusSubscriber(modid = "rlc")
public final class TechEvents {

    /** Wszystkie zarejestrowane maszyny-generatory. */
    static final Set<GeneratorBlockEntity> GENERATORS =
            Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * Holds only static state and handlers, so it is never instantiated.
     */
    private TechEvents() {}

    /** Ostatni gracz, ktory wszedl / wyszedl / zginal. */
    public static String lastJoined = "";
    /**
     * Set by onLogout, as lastDeath is by onDeath, before the matching trigger fires. An empty
     * string means no such event since the server started or since the last reset.
     */
    public static String lastLeft = "";
    public static String lastDeath = "";

    /**
     * Fires with no actor; used for events that have no player, such as a skipped night or an
     * explosion.
     */
    private static void fire(
            GeneratorBlockEntity.Trigger type,
            String value,
            Level level,
            Vec3 at) {
        dispatch(type.id, value, level, at, null);
    }

    /**
     * Turns the enum trigger into its string id so dispatch can also serve API callers that pass
     * raw ids.
     */
    private static void fire(
            GeneratorBlockEntity.Trigger type,
            String value,
            Level level,
            Vec3 at,
            @Nullable Player actor) {
        dispatch(type.id, value, level, at, actor);
    }

    /**
     * Package-private entry point shared by the fire overloads and the RlcApi sink.
     */
    static void dispatch(
            String id,
            String value,
            Level level,
            Vec3 at,
            @Nullable Player actor) {
        // Since && binds tighter than ||, only a non-null client level is rejected; a null level,
        // as onNightSkipped can pass, still reaches the generators.
        if (GENERATORS.isEmpty() || level != null && level.isClientSide()) return;
        // Loops over a copy, so a generator may join or leave GENERATORS while handling onEvent
        // without breaking the loop.
        for (var generator : new ArrayList<>(GENERATORS)) {
            generator.onEvent(id, value, level, at, actor);
        }
    }

    /** Podpina zdarzenia do API (sink wywolan, zasieg nazw, plomby). */
    public static void connectApi() {
        // Whatever trigger object the API supplies becomes an id through toString.
        RlcApi.setSink((trigger, value, level, pos, actor) ->
                dispatch(trigger.toString(), value, level, pos, actor));
        RlcApi.setNameScope(NameIsolation::isolate);
        // Locks each TechBlockEntity found at the given positions and returns how many were
        // locked; positions holding another block entity or none are skipped. For example, three
        // positions of which two hold tech entities return 2.
        RlcApi.setSealer((level, positions) -> {
            int n = 0;
            for (var pos : positions) {
                if (level.getBlockEntity(pos)
                        instanceof TechBlockEntity t) {
                    t.lock();
                    n++;
                }
            }
            return n;
        });
    }

    /**
     * Takes level and position from the entity, and uses it as the actor only when it is a Player.
     */
    private static void fire(
            GeneratorBlockEntity.Trigger type,
            String value,
            Entity where) {
        fire(type, value, where.level(), where.position(),
                where instanceof Player p ? p : null);
    }

    private static String name(Player player) {
        return player.getGameProfile().name();
    }

    /**
     * Registry key as a namespaced string, for example "minecraft:zombie"; the item and block
     * overloads below work the same way.
     */
    private static String id(Entity entity) {
        return BuiltInRegistries.ENTITY_TYPE
                .getKey(entity.getType()).toString();
    }

    private static String id(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }

    private static String id(BlockState state) {
        return BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
    }

    /**
     * Yields null for an accessor that is not a full Level, and the null is passed on to dispatch.
     */
    private static Level level(LevelAccessor accessor) {
        return accessor instanceof Level l ? l : null;
    }

    // --- Gracze ------------------------------------------------------------

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // lastJoined is updated before dispatch, so it already holds this name while generators
        // handle the trigger.
        lastJoined = name(event.getEntity());
        fire(GeneratorBlockEntity.Trigger.PLAYER_JOIN,
                name(event.getEntity()), event.getEntity());
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        lastLeft = name(event.getEntity());
        fire(GeneratorBlockEntity.Trigger.PLAYER_LEAVE,
                name(event.getEntity()), event.getEntity());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        fire(GeneratorBlockEntity.Trigger.PLAYER_RESPAWN,
                name(event.getEntity()), event.getEntity());
    }

    @SubscribeEvent
    public static void onDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // The value is the destination dimension id, not the player name.
        fire(GeneratorBlockEntity.Trigger.PLAYER_DIMENSION,
                event.getTo().identifier().toString(), event.getEntity());
    }

    @SubscribeEvent
    public static void onHurt(LivingDamageEvent.Post event) {
        // LivingDamageEvent.Post runs after damage is applied; non-player entities are ignored.
        if (event.getEntity() instanceof ServerPlayer player) {
            fire(GeneratorBlockEntity.Trigger.PLAYER_HURT,
                    name(player), player);
        }
    }

    @SubscribeEvent
    public static void onXpLevel(PlayerXpEvent.LevelChange event) {
        // Only level gains count; a negative or zero change fires nothing.
        if (event.getLevels() > 0 && event.getEntity() instanceof ServerPlayer player) {
            fire(GeneratorBlockEntity.Trigger.PLAYER_LEVEL,
                    name(player), player);
        }
    }

    @SubscribeEvent
    public static void onAdvancement(AdvancementEvent.AdvancementEarnEvent event) {
        // Recipe unlocks are advancements too, and are recognised by ":recipes/" in their id.
        String id = event.getAdvancement().id().toString();
        // Osiagniecia przepisow pomijamy.
        if (id.contains(":recipes/")) return;
        fire(GeneratorBlockEntity.Trigger.PLAYER_ADVANCEMENT,
                id, event.getEntity());
    }

    @SubscribeEvent
    public static void onNightSkipped(SleepFinishedTimeEvent event) {
        // No value, no position and no actor; the level is null when the accessor is not a Level.
        fire(GeneratorBlockEntity.Trigger.NIGHT_SKIPPED, "", level(event.getLevel()), null);
    }

    // --- Komendy i chat ----------------------------------------------------

    @SubscribeEvent
    public static void onChat(ServerChatEvent event) {
        // Text and player are read now so the deferred task needs nothing from the event.
        String text = event.getRawText();
        ServerPlayer player = event.getPlayer();
        // Wywolanie przenoszone na watek serwera.
        player.level().getServer().execute(
                () -> fire(GeneratorBlockEntity.Trigger.CHAT, text, player));
    }

    @SubscribeEvent
    public static void onCommand(CommandEvent event) {
        // The full input string as parsed, which may or may not start with a slash.
        String command = event.getParseResults().getReader().getString();
        var entity = event.getParseResults().getContext().getSource().getEntity();
        // Commands from sources with no entity, or a non-player entity, fire nothing.
        if (!(entity instanceof Player)) return;

        // Wartosc = komenda z przedrostkiem "/".
        fire(GeneratorBlockEntity.Trigger.COMMAND,
                command.startsWith("/") ? command : "/" + command,
                entity);
    }

    // --- Stworzenia --------------------------------------------------------

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.level().isClientSide()) return;

        // Player deaths fire only PLAYER_DEATH and return early, so they never reach the mob
        // triggers below.
        if (entity instanceof ServerPlayer player) {
            lastDeath = name(player);
            fire(GeneratorBlockEntity.Trigger.PLAYER_DEATH,
                    name(player), player);
            return;
        }

        String id = id(entity);
        // The actor is the damage source's causing entity when that is a player, otherwise null.
        Player killer = event.getSource().getEntity() instanceof Player p ? p : null;

        // One death can fire several triggers in this order. A named boss killed by a player fires
        // MOB_DEATH with its custom name, then ENTITY_DEATH, PLAYER_KILL and BOSS_DEATH, each with
        // the type id: four in all.
        if (entity.hasCustomName()) {
            fire(GeneratorBlockEntity.Trigger.MOB_DEATH,
                    entity.getCustomName().getString(),
                    entity.level(), entity.position(), killer);
        }
        fire(GeneratorBlockEntity.Trigger.ENTITY_DEATH,
                id, entity.level(), entity.position(), killer);
        if (killer != null) {
            fire(GeneratorBlockEntity.Trigger.PLAYER_KILL,
                    id, entity.level(), entity.position(), killer);
        }
        // Boss status comes from the common entity-type tag, not from a fixed list.
        if (entity.getType().builtInRegistryHolder().is(Tags.EntityTypes.BOSSES)) {
            fire(GeneratorBlockEntity.Trigger.BOSS_DEATH,
                    id, entity.level(), entity.position(), killer);
        }
    }

    @SubscribeEvent
    public static void onJoinLevel(EntityJoinLevelEvent event) {
        // Entities read back from saved chunks are not new spawns, so only fresh additions count.
        if (event.loadedFromDisk() || event.getLevel().isClientSide()) return;
        if (event.getEntity() instanceof Player) return;

        Entity entity = event.getEntity();
        // Lightning bolts and living entities fire triggers; items, projectiles and other entities
        // are ignored.
        if (entity instanceof LightningBolt) {
            fire(GeneratorBlockEntity.Trigger.LIGHTNING,
                    id(entity), entity);
        } else if (entity instanceof LivingEntity) {
            fire(GeneratorBlockEntity.Trigger.ENTITY_SPAWN,
                    id(entity), entity);
        }
    }

    @SubscribeEvent
    public static void onBred(BabyEntitySpawnEvent event) {
        // The value and position come from the first parent, not from the baby.
        fire(GeneratorBlockEntity.Trigger.ANIMAL_BRED,
                id(event.getParentA()), event.getParentA());
    }

    @SubscribeEvent
    public static void onTrade(TradeWithVillagerEvent event) {
        // The value is the item id of the offer's result.
        fire(GeneratorBlockEntity.Trigger.VILLAGER_TRADE,
                id(event.getMerchantOffer().getResult()), event.getEntity());
    }

    // --- Swiat i bloki -----------------------------------------------------

    @SubscribeEvent
    public static void onBreak(BreakBlockEvent event) {
        // Position is the centre of the broken block; the value is the state it had before
        // breaking.
        fire(GeneratorBlockEntity.Trigger.BLOCK_BREAK,
                id(event.getState()),
                level(event.getLevel()),
                Vec3.atCenterOf(event.getPos()),
                event.getPlayer());
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        // Blocks placed by non-player entities still fire, with no actor.
        fire(GeneratorBlockEntity.Trigger.BLOCK_PLACE,
                id(event.getPlacedBlock()),
                level(event.getLevel()),
                Vec3.atCenterOf(event.getPos()),
                event.getEntity() instanceof Player p ? p : null);
    }

    @SubscribeEvent
    public static void onUseBlock(PlayerInteractEvent.RightClickBlock event) {
        // The event fires once per hand, and keeping only the main hand gives one trigger per
        // click.
        if (event.getLevel().isClientSide()
                || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        var pos = event.getPos();
        // The value is the id of the block currently at the clicked position.
        fire(GeneratorBlockEntity.Trigger.BLOCK_USE,
                id(event.getLevel().getBlockState(pos)),
                event.getLevel(), Vec3.atCenterOf(pos),
                event.getEntity());
    }

    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        // Explosions carry no value and no actor, only the blast centre.
        fire(GeneratorBlockEntity.Trigger.EXPLOSION,
                "", event.getLevel(), event.getExplosion().center());
    }

    // --- Przedmioty --------------------------------------------------------

    @SubscribeEvent
    public static void onCraft(PlayerEvent.ItemCraftedEvent event) {
        fire(GeneratorBlockEntity.Trigger.ITEM_CRAFT,
                id(event.getCrafting()), event.getEntity());
    }

    @SubscribeEvent
    public static void onSmelt(PlayerEvent.ItemSmeltedEvent event) {
        fire(GeneratorBlockEntity.Trigger.ITEM_SMELT,
                id(event.getSmelting()), event.getEntity());
    }

    @SubscribeEvent
    public static void onPickup(ItemEntityPickupEvent.Post event) {
        // Uses the original stack, which the event keeps as it was before the pickup.
        fire(GeneratorBlockEntity.Trigger.ITEM_PICKUP,
                id(event.getOriginalStack()), event.getPlayer());
    }

    @SubscribeEvent
    public static void onToss(ItemTossEvent event) {
        // The tossed stack is read from the dropped item entity.
        fire(GeneratorBlockEntity.Trigger.ITEM_TOSS,
                id(event.getEntity().getItem()), event.getPlayer());
    }

    @SubscribeEvent
    public static void onConsume(
            LivingEntityUseItemEvent.Finish event) {
        // Only players who finish using an item fire ITEM_CONSUME.
        if (event.getEntity() instanceof ServerPlayer player) {
            fire(GeneratorBlockEntity.Trigger.ITEM_CONSUME,
                    id(event.getItem()), player);
        }
    }

    @SubscribeEvent
    public static void onFished(ItemFishedEvent event) {
        // Kazdy wyciagniety przedmiot osobno.
        for (ItemStack drop : event.getDrops()) {
            fire(GeneratorBlockEntity.Trigger.ITEM_FISHED,
                    id(drop), event.getEntity());
        }
    }

    @SubscribeEvent
    public static void onEnchant(PlayerEnchantItemEvent event) {
        fire(GeneratorBlockEntity.Trigger.ITEM_ENCHANT,
                id(event.getEnchantedItem()), event.getEntity());
    }

    @SubscribeEvent
    public static void onTotem(LivingUseTotemEvent event) {
        // Only player totem uses fire TOTEM; the value is the player name.
        if (event.getEntity() instanceof ServerPlayer player) {
            fire(GeneratorBlockEntity.Trigger.TOTEM,
                    name(player), player);
        }
    }

    // --- Koniec swiata -----------------------------------------------------

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Static state outlives a server in the same process, so it is emptied here before another
        // world starts.
        GENERATORS.clear();
        lastJoined = "";
        lastLeft = "";
        lastDeath = "";
    }
}
