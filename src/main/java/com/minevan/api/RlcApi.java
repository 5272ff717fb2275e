package com.minevan.api;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Public connection point of the circuits: triggers, actions and values are
 * registered here, and triggers are fired here.
 *
 * <h2>Firing an EVENT</h2>
 * <pre>{@code
 * RlcApi.fire(Identifier.fromNamespaceAndPath("mymod", "badge_read"),
 *             termId, level, pos, player);
 * }</pre>
 *
 * <h2>Declaring a STATE</h2>
 * A state carries a test that tells whether it holds.
 * <pre>{@code
 * RlcApi.registerState(id("casing_open"), Component.literal("Casing open"),
 *     FilterKind.NONE, (level, pos, filter) ->
 *         !level.getBlockState(pos.above()).is(Blocks.OBSIDIAN));
 * }</pre>
 */
public final class RlcApi {

    private RlcApi() {
    }

    /** Which kind of object the filter identifies. */
    public enum FilterKind {
        /** No filter. */
        NONE,
        /** A player. */
        PLAYER,
        /** A named mob. */
        NAMED_MOB,
        /** Any entity. */
        ENTITY,
        /** An item. */
        ITEM,
        /** A block. */
        BLOCK,
        /** A dimension. */
        DIMENSION,
        /** Free text: an energy cell, a channel, a label. */
        TEXT
    }

    // --- TRIGGERS -----------------------------------------------------------

    /**
     * A trigger is either an EVENT, fired with {@link #fire}, or a STATE, which
     * carries a {@link StateTest}.
     */
    public record Trigger(Identifier id, Component name, FilterKind filter,
                          @Nullable StateTest state) {

        public boolean isEvent() {
            // A trigger is an event exactly when it has no state test. registerEvent always passes
            // null.
            return state == null;
        }

        public @Nullable StateTest state() {
            return state;
        }
    }

    /** A STATE test. */
    @FunctionalInterface
    public interface StateTest {
        /** Whether the state holds at the given position for the given filter. */
        boolean test(ServerLevel level, BlockPos pos, String filter);
    }

    // --- ACTIONS ------------------------------------------------------------

    /** Everything an action needs to resolve: it holds no reference to any block. */
    public record ActionContext(ServerLevel level, BlockPos origin, @Nullable ServerPlayer player,
                                String argument) {

        public @Nullable ServerPlayer player() {
            return player;
        }
    }

    public record Action(Identifier id, Component name, Component hint, Consumer<ActionContext> run) {
    }

    // --- VALUES -------------------------------------------------------------

    @FunctionalInterface
    public interface ValueSource {
        int get(ServerLevel level, BlockPos origin);
    }

    /** A numeric value the player may inject into an action. */
    public record Value(Identifier id, Component name, ValueSource source) {
    }

    /**
     * Insertion order is kept, so listings show entries in registration order. Registering an id
     * again replaces its entry but keeps its original position. Only the register methods lock;
     * lookups and the returned views do not.
     */
    private static final Map<Identifier, Trigger> TRIGGERS = new LinkedHashMap<>();
    private static final Map<Identifier, Action> ACTIONS = new LinkedHashMap<>();
    private static final Map<Identifier, Value> VALUES = new LinkedHashMap<>();

    /** Replaced through {@link #setSink}; does nothing until then. */
    private static EventSink sink = (trigger, value, level, pos, actor) -> {
    };
    /**
     * Returns 0 until setNameScope replaces it.
     */
    private static NameScope nameScope = (level, blocks, suffix) -> 0;

    /**
     * Announces an EVENT: fired by someone with {@link #fire}.
     */
    public static synchronized void registerEvent(Identifier id, Component name, FilterKind filter) {
        TRIGGERS.put(id, new Trigger(id, name, filter, null));
    }

    /**
     * Announces a STATE, with the test that tells whether it holds.
     */
    public static synchronized void registerState(Identifier id, Component name, FilterKind filter,
                                                  StateTest test) {
        TRIGGERS.put(id, new Trigger(id, name, filter, test));
    }

    /** Declares an action. */
    public static synchronized void registerAction(Identifier id, Component name, Component hint,
                                                   Consumer<ActionContext> run) {
        ACTIONS.put(id, new Action(id, name, hint, run));
    }

    /** Declares a value. */
    public static synchronized void registerValue(Identifier id, Component name, ValueSource source) {
        VALUES.put(id, new Value(id, name, source));
    }

    /**
     * Fires a trigger without an acting player.
     *
     * <p>On a logical client, the call does nothing. A block does not need to
     * check which side it is on.
     */
    public static void fire(Identifier trigger, String filterValue, @Nullable Level level,
                            @Nullable Vec3 pos) {
        fire(trigger, filterValue, level, pos, null);
    }

    /**
     * Fires a trigger: same thing, with the acting player.
     *
     * @param actor The acting player, if any.
     */
    public static void fire(Identifier trigger, String filterValue, @Nullable Level level,
                            @Nullable Vec3 pos, @Nullable Player actor) {
        // Only a client-side level returns early. A null level still goes to the sink.
        if (level != null && level.isClientSide()) {
            return;
        }
        // A null filter value becomes "", so sinks never receive null.
        sink.accept(trigger, filterValue == null ? "" : filterValue, level, pos, actor);
    }

    /** Triggers registered at this moment. */
    public static Collection<Trigger> triggers() {
        // This is a read-only view, not a copy: it shows triggers registered after the call.
        return Collections.unmodifiableCollection(TRIGGERS.values());
    }

    public static @Nullable Trigger trigger(Identifier id) {
        return TRIGGERS.get(id);
    }

    public static Collection<Action> actions() {
        return Collections.unmodifiableCollection(ACTIONS.values());
    }

    public static @Nullable Action action(Identifier id) {
        return ACTIONS.get(id);
    }

    public static Collection<Value> values() {
        return Collections.unmodifiableCollection(VALUES.values());
    }

    public static @Nullable Value value(Identifier id) {
        return VALUES.get(id);
    }

    /**
     * Delegates to the injected {@link NameScope} and returns its count.
     */
    public static int isolateNames(ServerLevel level, Collection<BlockPos> blocks, String suffix) {
        // Returns 0 until a NameScope has been set.
        return nameScope.isolate(level, blocks, suffix);
    }

    /**
     * Delegates to the injected {@link Sealer} and returns its count.
     */
    public static int seal(ServerLevel level, Collection<BlockPos> blocks) {
        // Returns 0 until a Sealer has been set.
        return sealer.seal(level, blocks);
    }

    @FunctionalInterface
    public interface Sealer {
        int seal(ServerLevel level, Collection<BlockPos> blocks);
    }

    private static Sealer sealer = (level, blocks) -> 0;

    // --- injection ----------------------------------------------------------

    public static void setSealer(Sealer s) {
        // Each setter replaces the previous one, and only the last call takes effect.
        sealer = s;
    }

    public static void setNameScope(NameScope scope) {
        nameScope = scope;
    }

    public static void setSink(EventSink eventSink) {
        sink = eventSink;
    }

    @FunctionalInterface
    public interface EventSink {
        void accept(Identifier trigger, String value, @Nullable Level level, @Nullable Vec3 pos,
                    @Nullable Player actor);
    }

    @FunctionalInterface
    public interface NameScope {
        int isolate(ServerLevel level, Collection<BlockPos> blocks, String suffix);
    }
}
