/*
 * Drives a GeneratorBlock's powered output from one configured trigger, either a built-in Trigger
 * row or a custom trigger looked up through RlcApi. readConfig clamps the stored tunables and
 * resolves the trigger id, and writeConfig saves them back. State triggers are sampled in
 * serverTick every 10 game ticks. Event triggers reach onEvent, which arms a pulse countdown that
 * serverTick decrements. Server-side instances join TechEvents.GENERATORS on load and leave it on
 * removal or chunk unload, and writeScreenInfo builds suggestion lists for the configuration
 * screen.
 */
package com.minevan.block;

import com.minevan.api.RlcApi;

import java.time.LocalTime;
import java.util.LinkedHashSet;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class GeneratorBlockEntity extends TechBlockEntity {
	public static final int MAX_RADIUS = 64;
	public static final int MAX_COUNT = 50;
	public static final int MAX_RANGE = 512;
	public static final int MAX_PULSE = 60;
	/**
	 * Used as the inflate amount, so the suggestion box reaches 128 blocks out from the block on
	 * every axis.
	 */
	private static final int SCAN = 128; // cap dynamic suggestion scans

	/** What a trigger's text filter names and which suggestions it offers. */
	public enum Filter {
		NONE(""),
		PLAYER("players"),
		NAMED_MOB("mobs"),
		ENTITY("entities"),
		ITEM("items"),
		BLOCK("blocks"),
		DIMENSION("dimensions"),
		KEYWORD(""),
		ADVANCEMENT(""),
		SOUND("");

		/**
		 * Tag key of the newline-joined list that writeScreenInfo fills for this filter; filters
		 * with no list use an empty key.
		 */
		public final String suggestions;

		/** A RlcApi custom trigger's filter kind reuses the matching built-in meaning. */
		public static Filter of(RlcApi.FilterKind kind) {
			// Any kind other than TEXT must share a constant's name, since valueOf throws
			// IllegalArgumentException otherwise.
			return kind == RlcApi.FilterKind.TEXT ? KEYWORD : valueOf(kind.name());
		}

		Filter(String suggestions) {
			this.suggestions = suggestions;
		}

		/** Match with the trigger's own semantics: ids must be exact, names and
		 * keywords substring, and an empty filter matches everything. */
		boolean matches(String filter, String value) {
			if (filter.isEmpty()) return true;
			String f = filter.toLowerCase(Locale.ROOT);
			String v = value.toLowerCase(Locale.ROOT);
			return switch (this) {
				// Names must match whole, ignoring case: filter "Steve" matches "steve" but not
				// "steve2".
				case PLAYER, NAMED_MOB -> v.equals(f);
				// A colon makes the filter a full id, otherwise it is a substring: "zombie"
				// matches "minecraft:zombie_villager", while "minecraft:zombie" matches only
				// itself.
				case ENTITY, ITEM, BLOCK, DIMENSION -> f.contains(":") ? v.equals(f) : v.contains(f);
				default -> v.contains(f);
			};
		}
	}

	/** Trigger: how it's declared (id · category · can fire as an event · primary
	 * thing you match it against) and which extra tunables its row uses
	 * (hours · radius · count). Every row also takes a range and a pulse,
	 * which aren't flagged. */
	public enum Trigger {
		MC_HOUR("mc_hour", "state", false, Filter.NONE, true, false, false),
		REAL_HOUR("real_hour", "state", false, Filter.NONE, true, false, false),
		PRESENCE("presence", "state", false, Filter.PLAYER, false, true, false),
		PLAYERS_ONLINE("players_online", "state", false, Filter.NONE, false, false, true),
		ENTITIES_NEAR("entities_near", "state", false, Filter.ENTITY, false, true, true),
		RAIN("rain", "state", false, Filter.NONE),
		THUNDER("thunder", "state", false, Filter.NONE),
		PLAYER_JOIN("player_join", "players", true, Filter.PLAYER),
		PLAYER_LEAVE("player_leave", "players", true, Filter.PLAYER),
		PLAYER_DEATH("player_death", "players", true, Filter.PLAYER),
		PLAYER_RESPAWN("player_respawn", "players", true, Filter.PLAYER),
		PLAYER_HURT("player_hurt", "players", true, Filter.PLAYER),
		PLAYER_DIMENSION("player_dimension", "players", true, Filter.DIMENSION),
		PLAYER_LEVEL("player_level", "players", true, Filter.PLAYER),
		PLAYER_ADVANCEMENT("player_advancement", "players", true, Filter.ADVANCEMENT),
		NIGHT_SKIPPED("night_skipped", "players", true, Filter.NONE),
		CHAT("chat", "players", true, Filter.KEYWORD),
		COMMAND("command", "players", true, Filter.KEYWORD),
		MOB_DEATH("mob_death", "creatures", true, Filter.NAMED_MOB),
		ENTITY_DEATH("entity_death", "creatures", true, Filter.ENTITY),
		PLAYER_KILL("player_kill", "creatures", true, Filter.ENTITY),
		BOSS_DEATH("boss_death", "creatures", true, Filter.ENTITY),
		ENTITY_SPAWN("entity_spawn", "creatures", true, Filter.ENTITY),
		ANIMAL_BRED("animal_bred", "creatures", true, Filter.ENTITY),
		VILLAGER_TRADE("villager_trade", "creatures", true, Filter.ITEM),
		LIGHTNING("lightning", "creatures", true, Filter.NONE),
		BLOCK_BREAK("block_break", "blocks", true, Filter.BLOCK),
		BLOCK_PLACE("block_place", "blocks", true, Filter.BLOCK),
		BLOCK_USE("block_use", "blocks", true, Filter.BLOCK),
		EXPLOSION("explosion", "blocks", true, Filter.NONE),
		ITEM_CRAFT("item_craft", "items", true, Filter.ITEM),
		ITEM_SMELT("item_smelt", "items", true, Filter.ITEM),
		ITEM_PICKUP("item_pickup", "items", true, Filter.ITEM),
		ITEM_TOSS("item_toss", "items", true, Filter.ITEM),
		ITEM_CONSUME("item_consume", "items", true, Filter.ITEM),
		ITEM_FISHED("item_fished", "items", true, Filter.ITEM),
		ITEM_ENCHANT("item_enchant", "items", true, Filter.ITEM),
		TOTEM("totem", "items", true, Filter.PLAYER);

		public final String id;
		public final String category;
		/**
		 * True rows are driven by onEvent pulses, false rows by evaluate's held state.
		 */
		public final boolean event;
		public final Filter filter;
		public final boolean hours, radius, count;

		Trigger(String id, String category, boolean event, Filter filter,
				boolean hours, boolean radius, boolean count) {
			this.id = id; this.category = category; this.event = event; this.filter = filter;
			this.hours = hours; this.radius = radius; this.count = count;
		}

		Trigger(String id, String category, boolean event, Filter filter) {
			this(id, category, event, filter, false, false, false);
		}

		/**
		 * Returns null for non-built-in ids, which readConfig then tries as a custom trigger
		 * identifier.
		 */
		public static Trigger byId(String id) {
			for (var t : values()) if (t.id.equals(id)) return t;
			return null;
		}
	}

	/**
	 * triggerId is the saved value. trigger is null for custom ids, and custom is also null when
	 * the id parses to no registered trigger.
	 */
	private Trigger trigger = Trigger.MC_HOUR;
	private RlcApi.Trigger custom;
	private String triggerId = Trigger.MC_HOUR.id;
	/**
	 * Hour window bounds, 0 to 23, passed to inHours.
	 */
	private int from = 6;
	private int to = 18;
	private int radius = 8;
	private int count = 1;
	private int range = 0; // events only count within this many blocks; 0 = anywhere
	private int pulse = 1;          // seconds
	private String text = "";
	private boolean stateActive;   // state triggers, evaluated on refresh
	/**
	 * Ticks left in the current event pulse, set to pulse * 20.
	 */
	private int pulseTicks;

	public GeneratorBlockEntity(BlockPos pos, BlockState state) {
		super(RlcContent.GENERATOR_BE.get(), pos, state);
	}

	@Override
	public String kind() { return "generator"; }

	@Override
	protected void writeConfig(CompoundTag tag) {
		tag.putString("trigger", triggerId);
		tag.putInt("from", from);
		tag.putInt("to", to);
		tag.putInt("radius", radius);
		tag.putInt("count", count);
		tag.putInt("range", range);
		tag.putInt("pulse", pulse);
		tag.putString("text", text);
	}

	@Override
	protected void readConfig(CompoundTag tag) {
		triggerId = clean(tag.getStringOr("trigger", Trigger.MC_HOUR.id), 128);
		// Built-ins win. An id that is neither built-in nor a known custom trigger leaves both
		// fields null, and isEvent then treats it as an event.
		trigger = Trigger.byId(triggerId);
		var customId = trigger == null ? Identifier.tryParse(triggerId) : null;
		custom = customId != null ? RlcApi.trigger(customId) : null;
		// Out-of-range saved values are pulled back into range, for example from 30 becomes 23 and
		// pulse 0 becomes 1.
		from = Mth.clamp(tag.getIntOr("from", 6), 0, 23);
		to = Mth.clamp(tag.getIntOr("to", 18), 0, 23);
		radius = Mth.clamp(tag.getIntOr("radius", 8), 1, MAX_RADIUS);
		count = Mth.clamp(tag.getIntOr("count", 1), 1, MAX_COUNT);
		range = Mth.clamp(tag.getIntOr("range", 0), 0, MAX_RANGE);
		pulse = Mth.clamp(tag.getIntOr("pulse", 1), 1, MAX_PULSE);
		text = clean(tag.getStringOr("text", ""), 64);
		// Runtime state is reset, so the block stays unpowered until the next sample or event.
		stateActive = false;
		pulseTicks = 0;
	}

	/**
	 * Registry key string such as "minecraft:zombie".
	 */
	private static String id(Entity e) {
		return BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString();
	}

	@Override
	protected void writeScreenInfo(ServerLevel level, ServerPlayer player, CompoundTag tag) {
		AABB box = new AABB(worldPosition).inflate(SCAN);
		var mobs = new LinkedHashSet<String>();
		var entities = new LinkedHashSet<String>();
		// Players are excluded. Named living entities add their display name to mobs, and every
		// entity adds its type id. The sets drop duplicates and keep encounter order.
		for (var e : level.getEntities((Entity) null, box, x -> !(x instanceof Player))) {
			if (e.hasCustomName() && e instanceof LivingEntity) mobs.add(e.getCustomName().getString());
			entities.add(id(e));
		}
		var players = new LinkedHashSet<String>();
		for (var p : level.getServer().getPlayerList().getPlayers()) players.add(p.getGameProfile().name());

		var items = new LinkedHashSet<String>();
		var blocks = new LinkedHashSet<String>();
		// Only hotbar slots 0 to 8 of the viewing player feed the item list, and block items also
		// add their block id.
		for (int i = 0; i < 9; i++) {
			ItemStack stack = player.getInventory().getItem(i);
			if (stack.isEmpty()) continue;
			items.add(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
			if (stack.getItem() instanceof BlockItem bi) {
				blocks.add(BuiltInRegistries.BLOCK.getKey(bi.getBlock()).toString());
			}
		}
		var dims = new LinkedHashSet<String>();
		for (var key : level.getServer().levelKeys()) dims.add(key.identifier().toString());

		// Keys match Filter.suggestions, so each filter finds its own list.
		tag.putString("players", String.join("\n", players));
		tag.putString("mobs", String.join("\n", mobs));
		tag.putString("entities", String.join("\n", entities));
		tag.putString("items", String.join("\n", items));
		tag.putString("blocks", String.join("\n", blocks));
		tag.putString("dimensions", String.join("\n", dims));
	}

	/** Whether this trigger pulses on events (vs holds a state). */
	private boolean isEvent() {
		// Built-ins use their row flag. A custom trigger answers for itself, and an unresolved id
		// counts as an event.
		return trigger != null ? trigger.event : custom == null || custom.isEvent();
	}

	private Filter filter() {
		return trigger != null ? trigger.filter
				: custom != null ? Filter.of(custom.filter()) : Filter.NONE;
	}

	/** Whether a 24h hour falls in a wrapping from--to window. */
	static boolean inHours(int hour, int from, int to) {
		// Equal bounds mean a one-hour window.
		if (from == to) return hour == from;
		// The end hour is excluded and windows may wrap: 6 to 18 covers 6 through 17, and 22 to 6
		// covers 22, 23 and 0 through 5.
		return from < to ? hour >= from && hour < to : hour >= from || hour < to;
	}

	/** Evaluate a state trigger at the current world situation. */
	private boolean evaluate(ServerLevel level) {
		Vec3 center = Vec3.atCenterOf(worldPosition);
		return switch (trigger) {
			// Overworld clock ticks are turned into an hour with 0 ticks as 6 o'clock: 18000 ticks
			// gives (18 + 6) % 24 = 0.
			case MC_HOUR -> inHours((int) ((level.getOverworldClockTime() / 1000 + 6) % 24), from, to);
			case REAL_HOUR -> inHours(LocalTime.now().getHour(), from, to);
			case PRESENCE -> {
				// Squared distances avoid a square root; radius 8 compares against 64.
				double r2 = (double) radius * radius;
				yield level.players().stream().anyMatch(p -> !p.isSpectator()
						&& p.distanceToSqr(center) <= r2
						&& Filter.PLAYER.matches(text, p.getGameProfile().name()));
			}
			case PLAYERS_ONLINE -> level.getServer().getPlayerCount() >= count;
			// The box is a cheap prefilter, and the squared-distance test trims it to a sphere.
			// With empty text only Enemy entities count; otherwise the type id must match the
			// filter.
			case ENTITIES_NEAR -> level.getEntities((Entity) null,
					new AABB(worldPosition).inflate(radius),
					e -> e.isAlive() && !(e instanceof Player)
							&& e.distanceToSqr(center) <= (double) radius * radius
							&& (text.isEmpty()
							? e instanceof Enemy
							: Filter.ENTITY.matches(text, id(e)))
			).size() >= count;
			case RAIN -> level.isRaining();
			case THUNDER -> level.isThundering();
			// Only reached for built-in rows, since serverTick sends custom triggers to their own
			// predicate.
			default -> false; // event kinds aren't state triggers
		};
	}

	/** Edge listener: fire the pulse when this event trigger's name matches,
	 * it happened inside the generator's <b>range</b> and this generator's
	 * filter matches the value. Non-event kinds are ignored here. */
	void onEvent(String type, String value, Level where, Vec3 at, @Nullable Player actor) {
		// The event name must equal triggerId exactly, and nothing happens before the entity has a
		// level.
		if (!type.equals(triggerId) || level == null || !isEvent()) return;
		// Skipped when range is 0 or the event has no location. Otherwise an event in another
		// dimension, or farther than range, is dropped: with range 16, one 20 blocks away is
		// ignored.
		if (range > 0 && where != null && at != null && (where.dimension() != level.dimension()
				|| at.distanceToSqr(Vec3.atCenterOf(worldPosition)) > (double) range * range)) return;
		if (filter().matches(text, value)) {
			// Restarts rather than extends the countdown, so pulse 3 sets 60 ticks even mid-pulse.
			pulseTicks = pulse * 20;
			// The acting player, when known, is recorded for this position through Actors.
			if (actor != null) Actors.record(level, worldPosition, actor);
		}
	}

	@Override
	public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
		// Needs the GeneratorBlock to set power, so any other block state is left alone.
		if (!(state.getBlock() instanceof GeneratorBlock block)) return;
		if (pulseTicks > 0) pulseTicks--;
		// State is sampled on game times divisible by 10 and held between samples. A custom
		// trigger uses its state predicate with the filter text, and a missing trigger reads as
		// false.
		if (!isEvent() && level.getGameTime() % 10 == 0) {
			stateActive = trigger != null ? evaluate(level)
					: custom != null && custom.state().test(level, pos, text);
		}
		// Power is the held state for state triggers, or any remaining pulse ticks.
		block.setPowered(level, pos, state, (!isEvent() && stateActive) || pulseTicks > 0);
	}

	@Override
	public void onLoad() {
		super.onLoad();
		// Only server-side instances register, so onEvent is never reached on the client.
		if (level != null && !level.isClientSide()) TechEvents.GENERATORS.add(this);
	}

	@Override
	public void setRemoved() {
		super.setRemoved();
		// Dropped from the registry both here and on chunk unload, so events stop reaching
		// entities that are gone or unloaded.
		TechEvents.GENERATORS.remove(this);
	}

	@Override
	public void onChunkUnloaded() {
		super.onChunkUnloaded();
		TechEvents.GENERATORS.remove(this);
	}
}
