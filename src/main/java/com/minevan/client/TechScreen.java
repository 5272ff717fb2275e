/*
 * Edits a techblock's settings on a local copy of the CompoundTag the server sent, and sends the
 * whole tag back only when Save is pressed. init runs layout, which sizes the panel by block kind
 * and calls one init method to add widgets and text labels. Each init method returns the key of
 * the help text. Text boxes and buttons write straight into the copy, and option buttons call
 * rebuildWidgets so the layout is rebuilt around the new choice. For kinds that show live values,
 * tick asks the server for status every 10 ticks and onStatus merges the reply into the copy.
 * Labels read that copy again on every frame.
 */
package com.minevan.client;

import com.minevan.api.RlcApi;
import com.minevan.block.ClockBlockEntity;
import com.minevan.block.ComparatorBlockEntity;
import com.minevan.block.GateBlockEntity;
import com.minevan.block.GeneratorBlockEntity;
import com.minevan.block.GeneratorBlockEntity.Filter;
import com.minevan.block.GeneratorBlockEntity.Trigger;
import com.minevan.block.SoundBlockEntity;
import com.minevan.block.TimerBlockEntity;
import com.minevan.network.TechQueryPayload;
import com.minevan.network.TechSavePayload;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.DyeColor;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import org.lwjgl.glfw.GLFW;

/**
 * Unified techblock config screen: one layout with helper text, mode buttons and
 * live values. The server stores the data; this screen just edits a copy of it.
 */
public class TechScreen extends Screen implements TechStatusListener {

	/**
	 * Inset on each side of the panel, so the usable content width is panelWidth - 2 * MARGIN.
	 */
	private static final int MARGIN = 20;
	/**
	 * A unit's position here is the index that durationRow stores under the unit key and uses to
	 * index TimerBlockEntity.UNIT_TICKS, so the two arrays must line up entry for entry.
	 */
	private static final String[] UNITS = {"seconds", "minutes", "hours"};
	/**
	 * Same index rule as UNITS, but paired with ClockBlockEntity.UNIT_TICKS; index 1 ("seconds")
	 * is the clock's default unit.
	 */
	private static final String[] CLOCK_UNITS = {"ticks", "seconds", "minutes", "hours"};

	private final BlockPos pos;
	private final KeyBar keyBar;
	private final String kind;
	/**
	 * Every widget callback and live label reads and writes this copy; nothing reaches the server
	 * until send is called.
	 */
	private final CompoundTag data;

	/**
	 * The text is a Supplier so it is evaluated again on each render, which lets values changed by
	 * onStatus or by editing show without rebuilding widgets.
	 */
	private record Label(Supplier<Component> text, int x, int y, int color, boolean centered) {}
	private final List<Label> labels = new ArrayList<>();
	/**
	 * Scroll offsets for each named list. Because layout never clears this map, a list keeps its
	 * scroll position across rebuildWidgets.
	 */
	private final java.util.Map<String, Integer> scrolls = new java.util.HashMap<>();
	/**
	 * Help text already wrapped to the content width; it is drawn starting at helpY, which layout
	 * places just above the key bar.
	 */
	private List<FormattedCharSequence> help = List.of();
	private int helpY;
	private int panelWidth;
	private int left, top, panelHeight;
	/**
	 * Counts tick calls so status queries go out only on every tenth tick.
	 */
	private int ticks;
	private RlcButton saveButton;
	/**
	 * Cached result of checkName, read by the warning labels on every frame.
	 */
	private boolean nameReserved;

	public TechScreen(BlockPos pos, CompoundTag data) {
		// The title and kind both fall back to "timer" when the tag has no kind.
		super(Component.translatable("block.rlc." + data.getStringOr("kind", "timer")));
		this.pos = pos;
		this.keyBar = new KeyBar(pos);
		this.kind = data.getStringOr("kind", "timer");
		this.data = data.copy();
	}

	private static Component tr(String key, Object... args) {
		return Component.translatable("rlc." + key, args);
	}

	private net.minecraft.client.gui.Font font() {
		return Minecraft.getInstance().font;
	}

	@Override
	protected void init() {
		layout(0);
	}

	/**
	 * minHeight is 0 on the first pass. If the measured content does not fit, layout calls itself
	 * once with the needed height; that second pass has a nonzero minHeight, so it never recurses
	 * again.
	 */
	private void layout(int minHeight) {
		clearWidgets();
		labels.clear();
		panelWidth = kind.equals("generator") ? 380 : 300;
		panelHeight = switch (kind) {
			case "timer" -> 186;
			case "clock" -> 186;
			case "generator" -> 256;
			case "counter", "comparator", "variable", "keypad",
					"badge_reader" -> 196;
			case "gauge", "segment", "led" -> 186;
			case "screen" -> 206;
			case "entity_sensor", "inventory_sensor", "env_sensor" -> 250;
			case "gate", "console" -> 150;
			case "memory", "analog", "output" -> 160;
			case "latch", "wireless" -> 176;
			case "display" -> 196;
			case "sound" -> 300;
			default -> 156;
		};
		// endsWith also covers passage_sensor and fluid_sensor, which the height switch leaves at
		// the default 156.
		if (kind.endsWith("_sensor") || kind.equals("sound")) panelWidth = 330;
		panelHeight = Math.max(panelHeight, minHeight);
		left = (width - panelWidth) / 2;
		// Keeping top at least 12 leaves room for the title ribbon, which extractRenderState draws
		// at top - 9.
		top = Math.max(12, (height - panelHeight) / 2);

		int x = left + MARGIN, y = top + 28;
		// Any kind not listed here gets the timer layout and timer help text.
		String helpKey = switch (kind) {
			case "timer" -> initTempo(x, y);
			case "clock" -> initClock(x, y);
			case "gate" -> initGate(x, y);
			case "latch" -> initMemory(x, y, true);
			case "memory" -> initMemory(x, y, false);
			case "display" -> initDisplay(x, y);
			case "wireless" -> initWireless(x, y);
			case "sound" -> initSound(x, y);
			case "counter" -> initCounter(x, y);
			case "comparator" -> initComparator(x, y);
			case "variable" -> initVariable(x, y);
			case "gauge", "segment", "led" -> initValueDisplay(x, y);
			case "screen" -> initScreen(x, y);
			case "entity_sensor", "inventory_sensor", "env_sensor" -> initSensor(x, y);
			case "keypad", "badge_reader" -> initAccess(x, y);
			case "analog", "output" -> initMemory(x, y, false);
			case "console" -> initConsole(x, y);
			case "passage_sensor", "fluid_sensor" -> initAimed(x, y);
			case "generator" -> initGenerator(x, y);
			default -> initTempo(x, y);
		};
		// Must run after the kind's init method, because it measures the widgets and labels
		// already added to find where the owner row goes.
		accessRow(x);
		help = font().split(tr("help." + helpKey), panelWidth - MARGIN * 2);

		// Measure the content and grow the panel if it doesn't fit.
		int requiredBottom = top + 28;
		for (var child : children()) {
			if (child instanceof AbstractWidget widget) {
				requiredBottom = Math.max(requiredBottom, widget.getBottom());
			}
		}
		for (Label label : labels) requiredBottom = Math.max(requiredBottom, label.y() + 10);
		// Needed height is content + 6 gap + 10 per help line + 36 for the Save row and the bottom
		// edge + 24 for the key bar, which consoles do not have. Example: content ending 150 below
		// top with 3 help lines gives 150 + 6 + 30 + 36 + 24 = 246, so a 186-high panel is rebuilt
		// at 246.
		int needed = requiredBottom - top + 6 + help.size() * 10 + 36 + (kind.equals("console") ? 0 : 24);
		if (needed > panelHeight && minHeight == 0) {
			layout(needed);
			return;
		}
		// Save and Cancel sit 28 pixels above the panel's bottom edge; the help text and key bar
		// are stacked upward from this line.
		int bottom = top + panelHeight - 28;
		helpY = bottom - 5 - help.size() * 10 - (kind.equals("console") ? 0 : 24);
		if (!kind.equals("console")) keyBar.init(this::addRenderableWidget, left + MARGIN, bottom - 23);
		// Save sends the whole edited copy, not only the fields that changed.
		saveButton = addRenderableWidget(new RlcButton(left + panelWidth / 2 - 94, bottom, 90, 18, tr("save"), b -> {
			send(data);
			onClose();
		}));
		// Runs after saveButton is assigned, so a loaded name that is already reserved starts with
		// Save disabled. box fills its text before attaching the responder, so this is the only
		// check on open.
		checkName();
		addRenderableWidget(new RlcButton(left + panelWidth / 2 + 4, bottom, 90, 18, tr("cancel"), b -> onClose()));
	}

	/** Disables saving while the name is reserved. */
	private void checkName() {
		// A tag with no "name" key is never treated as reserved.
		nameReserved = data.contains("name") && com.minevan.grafcet.Condition.isReserved(data.getStringOr("name", ""));
		if (saveButton != null) saveButton.active = !nameReserved;
	}

	/** Owner line and, for the owner only, the friends field. */
	private void accessRow(int x) {
		// Starts below the lowest widget or label, using the same measure as layout, so the owner
		// row always follows the kind-specific content.
		int y = top + 28;
		for (var child : children()) {
			if (child instanceof AbstractWidget widget) y = Math.max(y, widget.getBottom());
		}
		for (Label label : labels) y = Math.max(y, label.y() + 10);
		y += 6;
		String owner = data.getStringOr("owner_name", "");
		label(owner.isEmpty() ? tr("owner_none") : tr("owner", owner), x, y);
		// The friends box appears only when the server tag marks this player as the owner; its
		// text goes back with Save under "friends".
		if (data.getBooleanOr("is_owner", false)) {
			label(tr("friends"), x, y + 12);
			box(x, y + 24, panelWidth - MARGIN * 2, data.getStringOr("friends", ""), 300,
					s -> data.putString("friends", s));
		}
	}

	// --- Timer (TON/TOF/TP) -----------------------------------------------

	private String initTempo(int x, int y) {
		// Default unit index 0 means a new timer counts in seconds.
		durationRow(tr("duration"), x, y, "unit", "amount", UNITS, TimerBlockEntity.UNIT_TICKS, 0,
				TimerBlockEntity.MIN_TICKS, TimerBlockEntity.MAX_TICKS);
		label(tr("timer_mode"), x, y + 40);
		modes(x, y + 52, "mode", new String[]{"ton", "tof", "tp"}, "timer_mode.", 80, "ton");
		// The help text follows the chosen mode. Switching modes rebuilds the widgets, so the help
		// text changes with it.
		return "timer_" + data.getStringOr("mode", "ton");
	}

	/** Mode buttons that wrap onto further lines instead of running off the panel. */
	private void modes(int x, int y, String key, String[] options, String keyPrefix, int width, String fallback) {
		String selected = data.getStringOr(key, fallback);
		// Buttons per line. Example: panelWidth 300 with width 80 gives (260 + 4) / 84 = 3; gate
		// buttons of width 60 give 4. Math.max keeps at least one button per line on narrow
		// panels.
		int perLine = Math.max(1, (panelWidth - MARGIN * 2 + 4) / (width + 4));
		for (int i = 0; i < options.length; i++) {
			String option = options[i];
			// i % perLine picks the column and i / perLine the row; rows are 20 pixels apart.
			addRenderableWidget(new RlcButton(x + (i % perLine) * (width + 4), y + (i / perLine) * 20, width, 18,
					tr(keyPrefix + option), b -> {
						data.putString(key, option);
						// Rebuilds so the highlight and any rows that depend on this choice are
						// laid out again.
						rebuildWidgets();
					}, option.equals(selected)));
		}
	}

	/** A single text box writing an int straight into the data. */
	private void intBox(int x, int y, int width, String key, int fallback) {
		// A maximum of 9 characters keeps any digits typed within int range. Text that does not
		// parse, such as "" or "-", leaves the stored value unchanged.
		box(x, y, width, String.valueOf(data.getIntOr(key, fallback)), 9, s -> {
			try {
				data.putInt(key, Integer.parseInt(s.strip()));
			} catch (NumberFormatException ignored) {
			}
		});
	}

	/** Name field with a warning when the name is reserved. */
	private void nameField(int x, int y) {
		label(tr("name"), x, y);
		box(x, y + 12, panelWidth - MARGIN * 2, data.getStringOr("name", ""), 32, s -> {
			data.putString("name", s);
			checkName();
		});
		// Empty text when the name is free, so the warning line takes no visible space.
		labels.add(new Label(() -> nameReserved ? tr("name_reserved") : Component.empty(),
				x, y + 31, RlcGui.INK_RED, false));
	}

	private void liveValue(int x, int y) {
		labels.add(new Label(() -> tr("value_is", data.getIntOr("value", 0)), x, y, RlcGui.INK_GOLD, false));
	}

	@Override
	public void tick() {
		super.tick();
		// These kinds show no server-driven values, so they are never polled.
		if (List.of("timer", "clock", "gate", "comparator",
				"wireless", "generator", "console").contains(kind)) return;
		// ticks++ yields 0 on the first call, so the first query goes out at once and then every
		// tenth tick.
		if (ticks++ % 10 == 0) ClientPacketDistributor.sendToServer(new TechQueryPayload(pos));
	}

	@Override
	public void onStatus(BlockPos statusPos, CompoundTag status) {
		// Status for other blocks can arrive while this screen is open, so replies are matched by
		// position.
		if (!statusPos.equals(pos)) return;
		// Merges by key, overwriting any local value with the same key. Each value is copied so
		// data shares no tags with the status message.
		for (String key : status.keySet()) data.put(key, status.get(key).copy());
	}


	// --- Gate --------------------------------------------------------------

	private String initGate(int x, int y) {
		label(tr("gate_mode"), x, y);
		modes(x, y + 12, "mode", GateBlockEntity.MODES, "gate.", 60, "and");
		return "gate_" + data.getStringOr("mode", "and");
	}

	// --- Counter -----------------------------------------------------------

	private String initCounter(int x, int y) {
		nameField(x, y);
		label(tr("counter_mode"), x, y + 42);
		modes(x, y + 54, "mode", new String[]{"up", "down", "updown"}, "counter.", 80, "up");
		label(tr("preset"), x, y + 80);
		intBox(x + 60, y + 76, 80, "preset", 10);
		liveValue(x, y + 100);
		addRenderableWidget(new RlcButton(x + 150, y + 76, 100, 16, tr("reset"), b -> {
			// The reset flag goes on a throwaway copy, so it is sent once and never carried into a
			// later Save.
			var forced = data.copy();
			forced.putBoolean("reset", true);
			send(forced);
		}));
		return "counter";
	}

	// --- Comparator --------------------------------------------------------

	private String initComparator(int x, int y) {
		label(tr("compare_a"), x, y);
		box(x, y + 12, panelWidth - MARGIN * 2, data.getStringOr("source", ""), 32, s -> data.putString("source", s));

		label(tr("compare_op"), x, y + 34);
		modes(x, y + 46, "op", ComparatorBlockEntity.OPS, "op.", 36, ">=");

		// With no stored flag, B is a constant; the toggle flips the flag and rebuilds so the
		// constant box appears or disappears.
		boolean constant = data.getBooleanOr("constant_mode", true);
		addRenderableWidget(new RlcButton(x, y + 70, 120, 18,
				tr(constant ? "compare_b_constant" : "compare_b_left"), b -> {
					data.putBoolean("constant_mode", !data.getBooleanOr("constant_mode", true));
					rebuildWidgets();
				}, constant));
		if (constant) {
			intBox(x + 126, y + 71, 80, "constant", 8);
		}
		return "comparator";
	}

	// --- Variable ----------------------------------------------------------

	private String initVariable(int x, int y) {
		nameField(x, y);
		liveValue(x, y + 46);
		label(tr("set_value"), x, y + 64);
		intBox(x + 90, y + 60, 80, "set_input", 0);
		addRenderableWidget(new RlcButton(x + 176, y + 60, 84, 16, tr("apply"), b -> {
			// Applying sends the typed number as "set_value" on a copy, so the one-off command is
			// not kept in data.
			var forced = data.copy();
			forced.putInt("set_value", data.getIntOr("set_input", 0));
			send(forced);
		}));
		label(tr("variable_step"), x, y + 86);
		intBox(x + 90, y + 82, 80, "step", 1);
		return "variable";
	}

	// --- Display blocks ------------------------------------------------------

	private String initValueDisplay(int x, int y) {
		// Segment displays get a name, digit readout, source and a HEX/DEC toggle. Gauges and LEDs
		// take the shared layout below.
		if (kind.equals("segment")) {
			nameField(x, y);
			labels.add(new Label(() -> tr("segment_digits", data.getIntOr("digits", 1),
					data.getStringOr("shown", "")), x, y + 34, RlcGui.INK_GOLD, false));
			label(tr("value_source"), x, y + 48);
			box(x, y + 60, panelWidth - MARGIN * 2, data.getStringOr("source", ""), 32, s -> data.putString("source", s));
			boolean hex = data.getBooleanOr("hex", false);
			addRenderableWidget(new RlcButton(x, y + 82, 70, 18, Component.literal(hex ? "HEX" : "DEC"), b -> {
				data.putBoolean("hex", !data.getBooleanOr("hex", false));
				rebuildWidgets();
			}, hex));
			return kind;
		}

		label(tr("value_source"), x, y);
		box(x, y + 12, panelWidth - MARGIN * 2, data.getStringOr("source", ""), 32, s -> data.putString("source", s));
		liveValue(x, y + 34);
		switch (kind) {
			case "gauge" -> {
				label(tr("gauge_min"), x, y + 52);
				intBox(x + 40, y + 48, 70, "min", 0);
				label(tr("gauge_max"), x + 130, y + 52);
				intBox(x + 170, y + 48, 70, "max", 15);
				nameField(x, y + 72);
			}
			// Reached by "led", the only other kind routed here; "min" serves as the LED's
			// threshold.
			default -> {
				label(tr("led_threshold"), x, y + 52);
				intBox(x + 120, y + 48, 70, "min", 1);
				nameField(x, y + 72);
				colorRow(tr("led_on_color"), x, y + 116, "on_color", false);
				colorRow(tr("led_off_color"), x, y + 146, "off_color", true);
			}
		}
		return kind;
	}

	/** One labelled row of color swatches, optionally with a "dark" choice first. */
	private void colorRow(Component caption, int x, int y, String key, boolean darkChoice) {
		label(caption, x, y);
		// The default is "none" for a row that offers a dark choice and "red" otherwise.
		String chosen = data.getStringOr(key, darkChoice ? "none" : "red");
		int cx = x;
		if (darkChoice) {
			addRenderableWidget(new RlcButton(cx, y + 11, 46, 14, tr("led_dark"),
					b -> pickColor(key, "none"), chosen.equals("none")));
			cx += 50;
		}
		for (DyeColor dye : DyeColor.values()) {
			String id = dye.getSerializedName();
			// Adds full opacity to the dye's RGB color so the swatch is drawn opaque.
			addRenderableWidget(new ColorSwatch(cx, y + 11, 12, 14, 0xFF000000 | dye.getTextureDiffuseColor(),
					id.equals(chosen), () -> pickColor(key, id)));
			cx += 13;
		}
	}

	/**
	 * Unlike most fields, a color pick is sent immediately, as a copy, and is also kept in data,
	 * so a later Save or Cancel still agrees with the server.
	 */
	private void pickColor(String key, String value) {
		data.putString(key, value);
		send(data.copy());
		rebuildWidgets();
	}

	private String initScreen(int x, int y) {
		nameField(x, y);
		label(tr("default_text"), x, y + 42);
		box(x, y + 54, panelWidth - MARGIN * 2, data.getStringOr("default", ""), 512, s -> data.putString("default", s));
		// Shows each "|" in the current text as " / " so the whole text fits in one label.
		labels.add(new Label(() -> tr("shown", data.getStringOr("shown", "").replace("|", " / ")),
				x, y + 78, RlcGui.INK_HEADER, false));
		return "screen";
	}

	// --- Sensor blocks -------------------------------------------------------

	private String initSensor(int x, int y) {
		nameField(x, y);
		liveValue(x + 200, y);
		// The first mode of each list is also the default when none is stored.
		String[] modes = switch (kind) {
			case "entity_sensor" -> new String[]{"players", "hostile", "animals", "all", "type"};
			case "inventory_sensor" -> new String[]{"fill", "count"};
			default -> new String[]{"light", "sky", "weather", "hour", "block"};
		};
		label(tr("sensor_mode"), x, y + 42);
		modes(x, y + 54, "mode", modes, "sensor.", 54, modes[0]);

		String mode = data.getStringOr("mode", modes[0]);
		int ry = y + 80;
		if (kind.equals("entity_sensor")) {
			stepper(tr("radius"), x, ry, "radius", 1, 32, 8, "blocks_value");
			ry += 22;
		}
		if (kind.equals("inventory_sensor") && mode.equals("count")) {
			label(tr("threshold"), x, ry + 4);
			intBox(x + 70, ry, 80, "threshold", 1);
			ry += 22;
		}

		// Which filter field, if any, the chosen mode uses.
		var filter = switch (kind) {
			// Only the entity sensor's "type" and "players" modes, every inventory sensor, and the
			// environment sensor's "block" mode get a filter field.
			case "entity_sensor" -> mode.equals("type") ? Filter.ENTITY : (mode.equals("players") ? Filter.PLAYER : Filter.NONE);
			case "inventory_sensor" -> Filter.ITEM;
			default -> mode.equals("block") ? Filter.BLOCK : Filter.NONE;
		};
		// These fields outlive a rebuild, so they are cleared first; otherwise refreshOptions and
		// the Tab key could act on widgets from the previous layout.
		filterBox = null;
		optionList = null;
		if (filter != Filter.NONE) {
			int w = panelWidth - MARGIN * 2;
			label(tr("filter." + filter.name().toLowerCase(java.util.Locale.ROOT)), x, ry + 2);
			this.filter = filter;
			filterBox = box(x, ry + 13, w, data.getStringOr("text", ""), 64, s -> {
				data.putString("text", s);
				refreshOptions();
			});
			// Picking an entry puts its id into the filter box. EditBox.setValue runs the box's
			// responder, so data "text" and the options update with it.
			optionList = new TechList(x, ry + 34, w, 48, List.of(), null, 0,
					id -> { if (filterBox != null) filterBox.setValue(id); }, v -> {});
			addRenderableWidget(optionList);
			refreshOptions();
		}
		// Example help key: "entity_sensor_players".
		return kind + "_" + mode;
	}

	// --- Keypad and badge reader -----------------------------------------------

	private String initAccess(int x, int y) {
		nameField(x, y);
		if (kind.equals("keypad")) {
			label(tr("keypad_code"), x, y + 42);
			// The code field accepts at most 12 characters.
			box(x, y + 54, panelWidth - MARGIN * 2, data.getStringOr("secret", ""), 12, s -> data.putString("secret", s));
			stepper(tr("pulse"), x, y + 78, "pulse", 1, 60, 10, "seconds_value");
		} else {
			stepper(tr("badge_time"), x, y + 44, "pulse", 1, 60, 10, "seconds_value");
			labels.add(new Label(() -> {
				String badge = data.getStringOr("badge", "");
				return badge.isEmpty() ? tr("badge_none") : tr("badge_current", badge);
			}, x, y + 70, RlcGui.INK_GOLD, false));
		}
		return kind;
	}

	// --- Sensitive passage and detector ------------------------------------------

	private String initAimed(int x, int y) {
		nameField(x, y);
		liveValue(x + 180, y);
		boolean passage = kind.equals("passage_sensor");
		String[] modes = passage
				? new String[]{"all", "players", "vehicles", "mobs", "items"}
				: new String[]{"any", "water", "lava"};
		label(tr("sensor_mode"), x, y + 42);
		modes(x, y + 54, "mode", modes, "aimed.", 54, modes[0]);

		if (passage) {
			stepper(tr("beam_range"), x, y + 80, "range", 1, 16, 4, "blocks_value");
			boolean beam = data.getBooleanOr("beam", true);
			addRenderableWidget(new RlcButton(x, y + 104, 140, 18,
					tr(beam ? "beam_on" : "beam_off"), b -> {
						data.putBoolean("beam", !data.getBooleanOr("beam", true));
						rebuildWidgets();
					}, beam));
			boolean through = data.getBooleanOr("through", false);
			addRenderableWidget(new RlcButton(x + 146, y + 104, 140, 18,
					tr(through ? "beam_through_on" : "beam_through_off"), b -> {
						data.putBoolean("through", !data.getBooleanOr("through", false));
						rebuildWidgets();
					}, through));
			// The count row is shown only while pass-through is on.
			if (through) stepper(tr("beam_through_count"), x, y + 128, "through_count", 1, 16, 4, "blocks_value");
		}
		return kind;
	}

	// --- Console -----------------------------------------------------------------

	private String initConsole(int x, int y) {
		// Unlike the other name fields, this one has no reserved-name check.
		label(tr("name"), x, y);
		box(x, y + 12, panelWidth - MARGIN * 2, data.getStringOr("name", ""), 32, s -> data.putString("name", s));
		return "console";
	}

	// --- Clock -------------------------------------------------------------

	private String initClock(int x, int y) {
		durationRow(tr("clock_on"), x, y, "on_unit", "on_amount",
				CLOCK_UNITS, ClockBlockEntity.UNIT_TICKS, 1, ClockBlockEntity.MIN_TICKS, ClockBlockEntity.MAX_TICKS);
		durationRow(tr("clock_off"), x, y + 42, "off_unit", "off_amount",
				CLOCK_UNITS, ClockBlockEntity.UNIT_TICKS, 1, ClockBlockEntity.MIN_TICKS, ClockBlockEntity.MAX_TICKS);
		return "clock";
	}

	// --- Memory and latch --------------------------------------------------

	private String initMemory(int x, int y, boolean showButtons) {
		label(tr("name"), x, y);
		box(x, y + 12, panelWidth - MARGIN * 2, data.getStringOr("name", ""), 32, s -> {
			data.putString("name", s);
			checkName();
		});
		labels.add(new Label(() -> nameReserved ? tr("name_reserved") : Component.empty(),
				x, y + 32, 0xFFB02020, false));
		boolean analog = kind.equals("analog") || kind.equals("output");
		// Analog and output blocks show a number; latches and memories show the bit as on or off.
		labels.add(new Label(() -> analog ? tr("value_is", data.getIntOr("value", 0))
				: (data.getBooleanOr("bit", false) ? tr("bit_on") : tr("bit_off")),
				x, y + 46, RlcGui.INK_HEADER, false));
		if (showButtons) {
			// Set and Reset push the bit to the server at once; see force.
			addRenderableWidget(new RlcButton(x + 110, y + 42, 70, 18, tr("set"), b -> force(1)));
			addRenderableWidget(new RlcButton(x + 186, y + 42, 70, 18, tr("reset"), b -> force(0)));
		}
		return kind;
	}

	// --- Display -----------------------------------------------------------

	private String initDisplay(int x, int y) {
		label(tr("name"), x, y);
		box(x, y + 12, panelWidth - MARGIN * 2, data.getStringOr("name", ""), 32, s -> {
			data.putString("name", s);
			checkName();
		});
		labels.add(new Label(() -> nameReserved ? tr("name_reserved") : Component.empty(),
				x, y + 32, 0xFFB02020, false));
		label(tr("default_text"), x, y + 44);
		box(x, y + 56, panelWidth - MARGIN * 2, data.getStringOr("default", ""), 256, s -> data.putString("default", s));
		labels.add(new Label(() -> tr("shown", data.getStringOr("shown", "").replace("|", " / ")),
				x, y + 80, RlcGui.INK_HEADER, false));
		return "display";
	}

	// --- Wireless ----------------------------------------------------------

	private String initWireless(int x, int y) {
		boolean receiver = data.getBooleanOr("receiver", false);
		label(tr("mode"), x, y);
		addRenderableWidget(new RlcButton(x, y + 12, 100, 18, tr("emitter"),
				b -> { data.putBoolean("receiver", false); rebuildWidgets(); }, !receiver));
		addRenderableWidget(new RlcButton(x + 106, y + 12, 100, 18, tr("receiver"),
				b -> { data.putBoolean("receiver", true); rebuildWidgets(); }, receiver));
		label(tr("channel"), x, y + 40);
		box(x, y + 52, panelWidth - MARGIN * 2, data.getStringOr("channel", ""), 32, s -> data.putString("channel", s));
		// The help text follows the chosen direction.
		return receiver ? "receiver" : "emitter";
	}

	// --- Sound block -----------------------------------------------------------

	private String initSound(int x, int y) {
		nameField(x, y);
		int w = panelWidth - MARGIN * 2;
		label(tr("sound.sound"), x, y + 44);
		// Set before the box is built because refreshOptions reads filter to choose which hints to
		// use.
		filter = Filter.SOUND;
		// Narrower by 64 to leave room for the 60-wide Test button and a 4-pixel gap.
		filterBox = box(x, y + 56, w - 64, data.getStringOr("sound", ""), 128, s -> {
			data.putString("sound", s);
			refreshOptions();
		});
		addRenderableWidget(new RlcButton(x + w - 60, y + 55, 60, 18, tr("sound.test"), b -> testSound()));
		optionList = new TechList(x, y + 78, w, 64, List.of(), null, 0,
				id -> { if (filterBox != null) filterBox.setValue(id); }, v -> {});
		addRenderableWidget(optionList);
		refreshOptions();

		int ry = y + 148;
		stepper(tr("sound.volume"), x, ry, "volume", 10, 400, 25, "percent_value");
		stepper(tr("sound.pitch"), x + 160, ry, "pitch", 50, 200, 10, "percent_value");
		modes(x, ry + 24, "mode", new String[]{"once", "repeat"}, "sound.mode.", 143, "once");
		// Repeat mode inserts an interval row, so the stop-mode row below moves down by 24.
		if (data.getStringOr("mode", "once").equals("repeat")) {
			stepper(tr("sound.interval"), x, ry + 48, "interval", 1, SoundBlockEntity.MAX_INTERVAL, 10, "seconds_value");
			ry += 24;
		}
		// When no stop_mode string is stored, the highlighted button comes from the "stop" flag,
		// which defaults to true.
		modes(x, ry + 48, "stop_mode", new String[]{"stop", "keep"}, "sound.stop.", 143,
				data.getBooleanOr("stop", true) ? "stop" : "keep");
		return "sound";
	}

	private void testSound() {
		// tryParse returns null for text that is not a valid identifier, and then nothing is
		// played.
		Identifier id = Identifier.tryParse(data.getStringOr("sound", "").strip());
		if (id == null) return;
		// An id not in the registry is still wrapped as a variable-range event, so the sound
		// manager can try to play it.
		SoundEvent sound = BuiltInRegistries.SOUND_EVENT.getOptional(id)
				.orElseGet(() -> SoundEvent.createVariableRangeEvent(id));
		Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(sound,
				data.getIntOr("pitch", 100) / 100.0F, Math.min(1.0F, data.getIntOr("volume", 100) / 100.0F)));
	}

	// --- Generator ---------------------------------------------------------

	private String initGenerator(int x, int y) {
		String triggerId = data.getStringOr("trigger", "mc_hour");
		// Built-in triggers are tried first; otherwise the id is parsed and looked up among
		// triggers registered through RlcApi.
		Trigger t = Trigger.byId(triggerId);
		Identifier externalId = t == null ? Identifier.tryParse(triggerId) : null;
		RlcApi.Trigger external = externalId == null ? null : RlcApi.trigger(externalId);
		// An unknown id falls back to MC_HOUR, so from here on t or external is non-null.
		if (t == null && external == null) {
			t = Trigger.MC_HOUR;
			triggerId = t.id;
		}
		// External triggers never get the hour, radius or count rows; only their event flag and
		// filter come from the API.
		boolean hours = t != null && t.hours;
		boolean radius = t != null && t.radius;
		boolean count = t != null && t.count;
		boolean event = t != null ? t.event : external.isEvent();
		Filter filter = t != null ? t.filter : Filter.of(external.filter());

		label(tr("trigger"), x, y);
		List<TechList.Entry> entries = new ArrayList<>();
		String category = "";
		for (Trigger option : Trigger.values()) {
			// A header is added whenever the category changes, so triggers of one category get a
			// single header only if they sit together in enum order.
			if (!option.category.equals(category)) {
				category = option.category;
				entries.add(TechList.Entry.header(tr("category." + category)));
			}
			entries.add(new TechList.Entry(option.id, tr("trigger." + option.id)));
		}
		String source = "";
		for (RlcApi.Trigger option : RlcApi.triggers()) {
			// External triggers are grouped by namespace under the mod's display name, or the raw
			// namespace if no loaded mod matches.
			if (!option.id().getNamespace().equals(source)) {
				source = option.id().getNamespace();
				String name = net.neoforged.fml.ModList.get().getModContainerById(source)
						.map(container -> container.getModInfo().getDisplayName()).orElse(source);
				entries.add(TechList.Entry.header(Component.literal("◆ " + name)));
			}
			entries.add(new TechList.Entry(option.id().toString(), option.name()));
		}
		list("triggers", x, y + 12, 140, 148, entries, triggerId, id -> {
			data.putString("trigger", id);
			// Clears the filter text, because a value typed for one trigger's filter would not fit
			// another's.
			data.putString("text", "");
			rebuildWidgets();
		}, true);

		// Right-hand column, beside the 140-wide trigger list plus a 10-pixel gap.
		int rx = x + 150, rw = panelWidth - MARGIN * 2 - 150, ry = y;
		if (hours) {
			stepper(tr("from"), rx, ry, "from", 0, 23, 1, "hour_value");
			stepper(tr("to"), rx, ry + 22, "to", 0, 23, 1, "hour_value");
			ry += 46;
		}
		if (radius) {
			stepper(tr("radius"), rx, ry, "radius", 1, GeneratorBlockEntity.MAX_RADIUS, 8, "blocks_value");
			ry += 22;
		}
		if (count) {
			stepper(tr("count"), rx, ry, "count", 1, GeneratorBlockEntity.MAX_COUNT, 5, "count_value");
			ry += 22;
		}
		filterBox = null;
		optionList = null;
		// Cleared along with the widgets, so Tab cannot use suggestions from the previous trigger.
		options = List.of();
		if (filter != Filter.NONE) {
			label(tr("filter." + filter.name().toLowerCase(java.util.Locale.ROOT)), rx, ry + 2);
			this.filter = filter;
			filterBox = box(rx, ry + 13, rw, data.getStringOr("text", ""), 64, s -> {
				data.putString("text", s);
				refreshOptions();
			});
			ry += 34;
			// Free-text filters without suggestions get no list.
			if (!filter.suggestions.isEmpty()) {
				optionList = new TechList(rx, ry, rw, 59, List.of(), null, 0,
						id -> {
							if (filterBox != null) filterBox.setValue(id);
						}, v -> {});
				addRenderableWidget(optionList);
				refreshOptions();
				ry += 64;
			}
		}
		if (event) {
			// The range stepper starts at 0, which the stepper labels as "everywhere".
			stepper(tr("range"), rx, ry, "range", 0, GeneratorBlockEntity.MAX_RANGE, 16, "range_value");
			stepper(tr("pulse"), rx, ry + 22, "pulse", 1, GeneratorBlockEntity.MAX_PULSE, 10, "seconds_value");
		}
		// External triggers share one of two help texts, chosen by whether they are events.
		return t != null ? t.id : (event ? "custom_event" : "custom_state");
	}

	// --- Helpers -----------------------------------------------------------

	private List<TechSuggestions.Option> options = List.of();

	/**
	 * Rebuilds the suggestion list from the filter box text. Hints come from data under the
	 * filter's suggestions key as newline-separated lines, with blank lines dropped. They go to
	 * TechSuggestions.matching together with the typed text, and the box gets a ghost completion
	 * from the same options.
	 */
	private void refreshOptions() {
		// The guard covers screens with no filter row and filters without a suggestion list.
		if (filterBox == null || optionList == null) return;
		String typed = filterBox.getValue();
		List<String> hints = java.util.Arrays.stream(data.getStringOr(filter.suggestions, "").split("\n"))
				.filter(line -> !line.isBlank()).toList();
		options = TechSuggestions.matching(filter, typed, hints);
		List<TechList.Entry> list = new ArrayList<>();
		// The sound field has no empty "anyone" entry.
		if (filter != Filter.SOUND) list.add(new TechList.Entry("", tr("anyone")));
		for (TechSuggestions.Option option : options) {
			// Shows "name  id" with the id greyed, or just the id when the name is empty or the
			// same as the id.
			Component label = option.name().isEmpty() || option.name().equals(option.id())
					? Component.literal(option.id())
					: Component.literal(option.name() + "  ")
							.append(Component.literal(option.id()).withStyle(ChatFormatting.DARK_GRAY));
			list.add(new TechList.Entry(option.id(), label));
		}
		optionList.setEntries(list, typed);
		filterBox.setSuggestion(TechSuggestions.ghost(typed, options));
	}

	/** Tab fills the focused filter field with the first suggestion. */
	@Override
	public boolean keyPressed(net.minecraft.client.input.KeyEvent event) {
		// Tab is taken over only when the focused filter box has text and at least one match;
		// otherwise it falls through to normal focus movement.
		if (event.key() == GLFW.GLFW_KEY_TAB && filterBox != null && filterBox.isFocused()
				&& !options.isEmpty() && !filterBox.getValue().isEmpty()) {
			filterBox.setValue(options.get(0).id());
			// Passing false moves the cursor without selecting the filled-in text.
			filterBox.moveCursorToEnd(false);
			return true;
		}
		return super.keyPressed(event);
	}

	private void label(Component text, int x, int y) {
		labels.add(new Label(() -> text, x, y, RlcGui.INK, false));
	}

	private Filter filter;
	private EditBox filterBox;
	private TechList optionList;

	/**
	 * The max length is set before the value because EditBox.setValue cuts text to the current
	 * limit. The responder is attached last, so filling in the stored value does not write it back
	 * or fire checkName.
	 */
	private EditBox box(int x, int y, int width, String value, int max, java.util.function.Consumer<String> responder) {
		EditBox box = new EditBox(font(), x, y, width, 18, Component.empty());
		box.setMaxLength(max);
		box.setValue(value);
		box.setResponder(responder);
		addRenderableWidget(box);
		return box;
	}

	private void list(String key, int x, int y, int width, int height, List<TechList.Entry> entries,
			String selected, java.util.function.Consumer<String> onPick, boolean revealSelected) {
		// Starts at the saved scroll offset for this key and records every later scroll under the
		// same key.
		TechList list = new TechList(x, y, width, height, entries, selected,
				scrolls.getOrDefault(key, 0), onPick, scroll -> scrolls.put(key, scroll));
		// Open already scrolled to the current choice, but not once the player
		// has taken over the scrolling.
		if (revealSelected && !scrolls.containsKey(key)) list.revealSelected();
		addRenderableWidget(list);
	}

	/** Duration row: amount field, unit buttons and the resulting total. */
	private void durationRow(Component title, int x, int y, String unitKey, String amountKey,
			String[] units, int[] ticksPerUnit, int defaultUnit, int minTicks, int maxTicks) {
		label(title, x, y);
		labels.add(new Label(() -> {
			// The unit index is clamped so a bad stored value cannot go past the tick table, and
			// the total is clamped to the block's allowed range before it is formatted.
			int chosen = Mth.clamp(data.getIntOr(unitKey, defaultUnit), 0, ticksPerUnit.length - 1);
			int total = Mth.clamp(data.getIntOr(amountKey, 1) * ticksPerUnit[chosen], minTicks, maxTicks);
			return tr("total_is", duration(total));
		}, x + 120, y, RlcGui.INK_GOLD, false));
		// Four digits at most; parseAmount keeps any parse in range and never yields less than 1.
		box(x, y + 12, 52, String.valueOf(data.getIntOr(amountKey, 1)), 4,
				s -> data.putInt(amountKey, parseAmount(s)));
		// Read once per layout to set the highlight; clicking a unit stores its index and
		// rebuilds.
		int unit = data.getIntOr(unitKey, defaultUnit);
		for (int i = 0; i < units.length; i++) {
			int index = i;
			addRenderableWidget(new RlcButton(x + 58 + i * 51, y + 12, 49, 18, tr("unit." + units[i]),
					b -> {
						data.putInt(unitKey, index);
						rebuildWidgets();
					}, unit == i));
		}
	}

	/** Integer with small and large step buttons and the value in the middle. */
	private void stepper(Component caption, int x, int y, String key, int min, int max, int bigStep, String valueKey) {
		// Layout: caption, then «, ‹, the value centred 60 pixels in, ›, ». The outer buttons move
		// by bigStep and the inner ones by 1.
		labels.add(new Label(() -> caption, x, y + 5, RlcGui.INK, false));
		int bx = x + 64;
		addRenderableWidget(new RlcButton(bx, y, 16, 18, Component.literal("«"), b -> step(key, -bigStep, min, max)));
		addRenderableWidget(new RlcButton(bx + 18, y, 16, 18, Component.literal("‹"), b -> step(key, -1, min, max)));
		labels.add(new Label(() -> {
			// With no stored value the stepper shows min, which is also where step starts from.
			int value = data.getIntOr(key, min);
			// A range of 0 is shown as "everywhere".
			return valueKey.equals("range_value") && value == 0
					? tr("everywhere")
					: tr(valueKey, value);
		}, bx + 60, y + 5, RlcGui.INK_GOLD, true));
		addRenderableWidget(new RlcButton(bx + 86, y, 16, 18, Component.literal("›"), b -> step(key, 1, min, max)));
		addRenderableWidget(new RlcButton(bx + 104, y, 16, 18, Component.literal("»"),
				b -> step(key, bigStep, min, max)));
	}

	/**
	 * Steppers with the range 0 to 23 are treated as hours and wrap around: 23 + 1 becomes 0 and 0
	 * - 1 becomes 23. Every other stepper clamps, so 32 + 8 on a 1 to 32 radius stays 32.
	 */
	private void step(String key, int delta, int min, int max) {
		int value = data.getIntOr(key, min) + delta;
		if (min == 0 && max == 23) value = Math.floorMod(value, 24);
		data.putInt(key, Mth.clamp(value, min, max));
	}

	/**
	 * Sends the forced bit on a copy so "force" never enters data, then updates the local bit so
	 * the label changes before the server replies.
	 */
	private void force(int bit) {
		var forced = data.copy();
		forced.putInt("force", bit);
		send(forced);
		data.putBoolean("bit", bit == 1);
	}

	private void send(CompoundTag tag) {
		ClientPacketDistributor.sendToServer(new TechSavePayload(pos, tag));
	}

	/**
	 * Keeps only the digits, so "1a2" gives 12. Empty text or 0 gives 1.
	 */
	private static int parseAmount(String text) {
		String digits = text.replaceAll("[^0-9]", "");
		return digits.isEmpty() ? 1 : Math.max(1, Integer.parseInt(digits));
	}

	/** Formats ticks in a readable way, e.g. "1 h 25 min 4 s". */
	static Component duration(int ticks) {
		// Under one second, only ticks are shown, for example "5 ticks".
		if (ticks < 20) {
			return Component.literal(ticks + " ticks");
		}
		// Example: 1730 ticks is 86 s, giving 0 h, 1 min, 26 s and 10 leftover ticks, so "1 min 26
		// s + 10 ticks".
		int seconds = ticks / 20, hours = seconds / 3600, minutes = seconds % 3600 / 60, restSeconds = seconds % 60;
		StringBuilder text = new StringBuilder();
		if (hours > 0) text.append(hours).append(" h ");
		if (minutes > 0) text.append(minutes).append(" min ");
		// Seconds are shown when nonzero, or when nothing else was written, so 20 ticks gives "1
		// s" rather than an empty string.
		if (restSeconds > 0 || text.isEmpty()) text.append(restSeconds).append(" s");
		if (ticks % 20 != 0) text.append(" + ").append(ticks % 20).append(" ticks");
		// strip removes the trailing space left after "h " or "min ", so 72000 ticks gives "1 h".
		return Component.literal(text.toString().strip());
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		var font = font();
		// Draw order: panel, title ribbon, labels, help text, then the widgets through super, with
		// the key bar last on top.
		RlcGui.panel(graphics, left, top, panelWidth, panelHeight);
		RlcGui.ribbon(graphics, font, getTitle(), left + panelWidth / 2, top - 9, panelWidth - MARGIN);
		for (Label label : labels) {
			if (label.centered) {
				RlcGui.centeredText(graphics, font, label.text.get(), label.x, label.y, label.color);
				continue;
			}
			// Cut long texts at the panel instead of drawing them over it.
			String clipped = label.text.get().getString();
			int maxWidth = left + panelWidth - 10 - label.x;
			if (font.width(clipped) > maxWidth) {
				clipped = font.plainSubstrByWidth(clipped, Math.max(0, maxWidth - font.width("…"))) + "…";
			}
			graphics.text(font, clipped, label.x, label.y, label.color, false);
		}
		int hy = helpY;
		for (FormattedCharSequence line : help) {
			graphics.text(font, line, left + MARGIN, hy, RlcGui.INK_FAINT, false);
			hy += 10;
		}
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
		if (!kind.equals("console")) keyBar.render(graphics, font, mouseX, mouseY);
	}

	@Override
	public boolean isPauseScreen() {
		// Returning false keeps the game running while the screen is open, so polled values keep
		// changing.
		return false;
	}
}
