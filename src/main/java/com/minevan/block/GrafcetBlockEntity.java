package com.minevan.block;

import com.mojang.serialization.Codec;
import com.minevan.Rlc;
import com.minevan.api.RlcApi;
import com.minevan.grafcet.Condition;
import com.minevan.grafcet.GrafcetProgram;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * Runs a GRAFCET sequence each server tick: transitions fire on conditions, and active steps emit
 * channels, outputs and texts.
 */
public class GrafcetBlockEntity extends TechBlockEntity {

	/** Transition, parsed once (numeric step ids). */
	private record CompiledTransition(Set<Integer> from, Set<Integer> to, Condition.Node node, Set<String> reads) {
	}

	/** `value` is null for full strength (15); otherwise its evaluated value. */
	private record Action(String target, Condition.Node value) {
	}

	/**
	 * Emissions of one step, compiled once from its fields; expressions that fail to parse are
	 * dropped, so a step may emit fewer targets than it lists.
	 */
	private record CompiledStep(List<Action> channels, List<Action> outputs,
			List<Condition.Assignment> texts) {
	}

	private GrafcetProgram program = GrafcetProgram.example();

	/**
	 * Rebuilt by compile() whenever the program changes; list order decides which transition wins
	 * when two share a source step.
	 */
	private List<CompiledTransition> transitions = List.of();
	private Map<Integer, CompiledStep> stepActions = Map.of();
	/**
	 * Variables used in edge tests; their values are recorded at the end of every tick for the
	 * next tick's comparison.
	 */
	private Set<String> edgeKeys = Set.of();

	/** Active steps, in ascending order. */
	private final TreeSet<Integer> active = new TreeSet<>();
	/** Activation tick per active step. */
	private final Map<Integer, Long> since = new HashMap<>();
	/** Previous state of detected signals (edges), per variable key. */
	private final Map<String, Integer> previous = new HashMap<>();
	/**
	 * False until the initial steps are activated; with it false, the next tick activates them
	 * again and reruns their commands.
	 */
	private boolean started;

	public GrafcetBlockEntity(BlockPos pos, BlockState state) {
		super(RlcContent.GRAFCET_BE.get(), pos, state);
		// Compiles the example program so transitions and actions exist before any saved config is
		// read.
		compile();
	}

	@Override
	public String kind() {
		return "grafcet";
	}

	@Override
	public String summary() {
		var out = new StringBuilder();
		for (int id : active) {
			// Example: active steps 1 and 3 give "X1 X3"; no active step gives "-".
			out.append(out.isEmpty() ? "X" : " X").append(id);
		}
		return out.isEmpty() ? "-" : out.toString();
	}

	/** `name := n`, `name += n` or `name -= n`. */
	private static final Pattern ASSIGN =
			Pattern.compile("^\\s*\"?([\\p{L}\\p{N}_ ]+?)\"?\\s*(:=|\\+=|-=)\\s*(.+)$");

	/**
	 * Whole-line match: `count += 2` gives name `count`, operator `+=` and expression `2`; quotes
	 * around the name are optional.
	 */
	static boolean isAssignment(String line) {
		return ASSIGN.matcher(line).matches();
	}

	/**
	 * An entry without expression becomes a full-strength action; edge variables of parsed
	 * expressions are added to `edges`; entries with an empty target are ignored.
	 */
	private static List<Action> compileActions(String field, Set<String> edges) {
		var out = new ArrayList<Action>();
		for (var a : Condition.assignments(field)) {
			if (a.target().isEmpty()) continue;
			if (a.expression() == null) {
				out.add(new Action(a.target(), null));
				continue;
			}
			try {
				var node = Condition.parse(a.expression());
				node.collectEdges(edges);
				out.add(new Action(a.target(), node));
			} catch (Condition.ParseException e) {
				// Unparseable expression: the action is skipped.
			}
		}
		return out;
	}

	private void compile() {
		var edges = new HashSet<String>();
		var out = new ArrayList<CompiledTransition>();
		for (var t : program.transitions()) {
			Condition.Node node;
			var reads = new HashSet<String>();
			try {
				node = Condition.parse(t.condition());
				node.collectEdges(edges);
				node.collectReads(reads);
			} catch (Condition.ParseException e) {
				// A transition whose condition doesn't parse is kept with a null node and never
				// fires.
				node = null;
			}
			out.add(new CompiledTransition(t.fromIds(), t.toIds(), node, reads));
		}

		var actions = new HashMap<Integer, CompiledStep>();
		for (var s : program.steps()) {
			actions.put(s.id(), new CompiledStep(compileActions(s.channels(), edges),
					compileActions(s.outputs(), edges), Condition.texts(s.texts())));
			// Edges tested by the step's command assignments are tracked as well.
			for (var entry : s.command().split(";")) {
				var assign = ASSIGN.matcher(entry.strip());
				if (assign.matches()) try {
					Condition.parse(assign.group(3)).collectEdges(edges);
				} catch (Condition.ParseException ignored) {
				}
			}
		}
		transitions = out;
		stepActions = actions;
		edgeKeys = edges;
	}

	@Override
	protected void writeConfig(CompoundTag tag) {
		tag.store("program", GrafcetProgram.CODEC, program);
		tag.putString("name", name);
	}

	/** Block name, at most 32 characters. */
	private String name = "";

	/**
	 * Set when an operator saved the program; kept while the server commands
	 * stay unchanged.
	 */
	private boolean commandsTrusted;

	/** Player who last caused a transition. */
	@Nullable
	private Actors.Actor actor;

	@Override
	public String name() {
		return name;
	}

	@Override
	protected void readConfig(CompoundTag tag) {
		// A missing or unreadable program falls back to the example; recompiling keeps the tables
		// in step with the new program.
		program = tag.read("program", GrafcetProgram.CODEC).orElse(GrafcetProgram.example()).sanitized();
		name = clean(tag.getStringOr("name", name), 32);
		compile();
	}

	/** Server command entries of all steps (changing them loses trust). */
	private static List<String> vanillaCommands(GrafcetProgram program) {
		var commands = new ArrayList<String>();
		for (var step : program.steps()) {
			commands.addAll(entries(step.command(), false));
		}
		return commands;
	}

	/**
	 * May the commands execute. Only programs saved by an operator run,
	 * whether the block is locked, owned or not.
	 */
	private boolean mayRunCommands() {
		return commandsTrusted;
	}

	@Override
	protected void writeScreenInfo(ServerLevel level, ServerPlayer player, CompoundTag tag) {
		// Tells the screen whether the player is an operator.
		tag.putBoolean("op", player.canUseGameMasterBlocks());
	}

	@Override
	public void writeStatus(CompoundTag tag) {
		tag.putIntArray("active", active.stream().mapToInt(i -> i).toArray());
		if (level == null) return;

		var values = new ArrayList<String>();
		for (var n : TechRegistry.list(level)) values.add(n.name() + "\t" + n.kind() + "\t" + n.shown());
		tag.putString("bits", String.join("\n", values));

		var channels = new ArrayList<String>();
		WirelessNetwork.channelsNear(level, worldPosition).forEach((c, s) -> channels.add(c + "\t" + s));
		tag.putString("channels", String.join("\n", channels));
		// Current levels of the side inputs.
		var facing = getBlockState().getValue(FacingTechBlock.FACING);
		tag.putInt("in_back", TechBlock.input(level, worldPosition, facing.getOpposite()));
		tag.putInt("in_left", TechBlock.input(level, worldPosition, facing.getCounterClockWise()));
		tag.putInt("in_right", TechBlock.input(level, worldPosition, facing.getClockWise()));
		tag.putInt("in_up", TechBlock.input(level, worldPosition, Direction.UP));
		tag.putInt("in_down", TechBlock.input(level, worldPosition, Direction.DOWN));
	}

	/** Applies the screen settings, then restarts the sequence from its beginning. */
	@Override
	public void applyFromScreen(ServerLevel level, ServerPlayer player, CompoundTag tag) {
		if (!tag.getBooleanOr("reset_only", false)) {
			// Operators make the program trusted; others keep trust only with unchanged commands.
			var before = vanillaCommands(program);
			super.applyFromScreen(level, player, tag);
			// Example: a non-operator editing only assignments or actions keeps trust; changing
			// any server command entry clears it.
			commandsTrusted = player.canUseGameMasterBlocks()
					|| commandsTrusted && before.equals(vanillaCommands(program));
		}
		// Runs even for reset_only, so the sequence always restarts.
		reset();
		setChanged();
	}

	private void reset() {
		active.clear();
		since.clear();
		previous.clear();
		// The next tick activates the initial steps again.
		started = false;
	}

	/** Context of an evaluation tick: values sampled at most once per variable. */
	private final class Ctx implements Condition.Context {
		final ServerLevel level;
		final BlockPos pos;
		final Direction facing;
		final Map<String, Integer> cache = new HashMap<>();
		long stepTicks;

		Ctx(ServerLevel level, BlockPos pos, BlockState state) {
			this.level = level;
			this.pos = pos;
			this.facing = state.getValue(FacingTechBlock.FACING);
		}

		@Override
		public int value(Condition.Var var) {
			// Each key is sampled once until the cache is cleared; unknown input names read the
			// back side.
			return cache.computeIfAbsent(var.key(), k -> switch (var.kind()) {
				case INPUT -> TechBlock.input(level, pos, switch (var.name()) {
					case "left" -> facing.getCounterClockWise();
					case "right" -> facing.getClockWise();
					case "up" -> Direction.UP;
					case "down" -> Direction.DOWN;
					default -> facing.getOpposite();
				});
				// The name is parsed as a step id; the value is 1 while that step is active, 0
				// otherwise.
				case STEP -> active.contains(Integer.parseInt(var.name())) ? 1 : 0;
				case CHANNEL -> WirelessNetwork.levelNear(level, var.name(), pos);
				case BIT -> {
					// Registered API value, else named block, else program variable.
					var id = var.name().contains(":") ? Identifier.tryParse(var.name()) : null;
					var api = id != null ? RlcApi.value(id) : null;
					yield api != null ? api.source().get(level, pos)
							: TechRegistry.has(level, var.name()) ? TechRegistry.value(level, var.name())
							: RlcVariables.get(level.getServer()).get(var.name());
				}
			});
		}

		@Override
		public String text(Condition.Var var) {
			return var.kind() == Condition.Kind.BIT ? TechRegistry.text(level, var.name()) : null;
		}

		/** Rising edge: true this tick and false the previous one. */
		@Override
		public boolean edge(Condition.Var var) {
			// A missing previous value counts as 0, so after loading or a reset a signal already
			// high is seen as rising.
			return value(var) > 0 && previous.getOrDefault(var.key(), 0) <= 0;
		}

		@Override
		public long stepTicks() {
			return stepTicks;
		}
	}

	@Override
	public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
		if (!(state.getBlock() instanceof GrafcetBlock block)) return;
		long now = level.getGameTime();
		// `since` isn't saved, so steps restored from disk start timing at their first tick after
		// load.
		for (int id : active) since.putIfAbsent(id, now);

		var ctx = new Ctx(level, pos, state);
		boolean changed = false;

		if (!started) {
			started = true;
			// On this first tick no transition is evaluated.
			for (var s : program.steps()) if (s.initial()) activate(level, pos, s, now, ctx);
			changed = true;
		} else {
			// Transitions fire on the marking at the start of the tick: a step reached
			// this tick doesn't chain into the next one in the same tick.
			var off = new HashSet<Integer>();
			var on = new LinkedHashSet<Integer>();
			for (var c : transitions) {
				// Unparsed conditions and source-less transitions never fire.
				if (c.node() == null || c.from().isEmpty()) continue;
				// Every source step still active, and none already dispatched this tick.
				if (!active.containsAll(c.from()) || c.from().stream().anyMatch(off::contains)) continue;
				// Step time counts from the most recently activated source.
				long latest = 0L;
				for (int id : c.from()) {
					// Example: sources activated at ticks 100 and 140, now 150: stepTicks is 10.
					latest = Math.max(latest, since.getOrDefault(id, now));
				}
				ctx.stepTicks = now - latest;
				if (c.node().test(ctx)) {
					off.addAll(c.from());
					// `on` keeps insertion order, so target steps activate and run their commands
					// in transition order.
					on.addAll(c.to());
					// Remember who triggered this transition.
					var who = Actors.latest(level, sources(level, pos, ctx.facing, c.reads()));
					// The previous actor is kept when no player is found.
					if (who != null) actor = who;
				}
			}
			if (!off.isEmpty() || !on.isEmpty()) {
				// Removal before activation: a step both left and re-entered stays active with its
				// timer restarted.
				active.removeAll(off);
				for (int id : on) {
					var s = program.step(id);
					if (s != null) activate(level, pos, s, now, ctx);
				}
				changed = true;
			}
		}

		// Emissions of the active steps, evaluated on fresh values.
		ctx.cache.clear();
		boolean powered = false;
		var channels = new HashMap<String, Integer>();
		var outputs = new HashMap<String, Integer>();
		var texts = new HashMap<String, String>();
		for (int id : active) {
			var s = program.step(id);
			var actions = stepActions.get(id);
			if (s == null || actions == null) continue;
			powered |= s.output();
			ctx.stepTicks = now - since.getOrDefault(id, now);
			// Several steps driving the same target merge to the highest strength, e.g. 5 and 15
			// give 15.
			for (var a : actions.channels()) channels.merge(a.target(), strength(a, ctx), Math::max);
			for (var a : actions.outputs()) outputs.merge(a.target(), strength(a, ctx), Math::max);
			for (var t : actions.texts()) {
				// Texts aren't merged: for a shared target the highest active step id wins, since
				// iteration is ascending.
				if (!t.target().isEmpty())
					texts.put(t.target(), Condition.render(t.expression(), ctx, w -> textVar(level, pos, w)));
			}
		}

		// Uses the values sampled for the emissions, kept for the next tick's edge tests.
		for (String key : edgeKeys) previous.put(key, ctx.value(Condition.Var.fromKey(key)));

		// Push the emissions.
		WirelessNetwork.updateAll(level, pos, channels);
		TechRegistry.drive(level, pos, outputs);
		TechRegistry.driveTexts(level, pos, texts);
		// Powered while any active step has its output flag.
		block.setPowered(level, pos, level.getBlockState(pos), powered);
		// Only marking changes mark the entity dirty; emissions alone don't.
		if (changed) setChanged();
	}

	/**
	 * Positions feeding the read variables: neighbouring blocks for inputs,
	 * named blocks for bits.
	 */
	private static List<BlockPos> sources(ServerLevel level, BlockPos pos, Direction facing, Set<String> reads) {
		var out = new ArrayList<BlockPos>();
		for (String key : reads) {
			var var = Condition.Var.fromKey(key);
			switch (var.kind()) {
				// Same side mapping as Ctx.value; channel and step variables add no positions.
				case INPUT -> out.add(pos.relative(switch (var.name()) {
					case "left" -> facing.getCounterClockWise();
					case "right" -> facing.getClockWise();
					case "up" -> Direction.UP;
					case "down" -> Direction.DOWN;
					default -> facing.getOpposite();
				}));
				case BIT -> out.addAll(TechRegistry.positions(level, var.name()));
			}
		}
		return out;
	}

	/**
	 * Player credited with the actions: the one who triggered the transition, otherwise the nearest
	 * within 64 blocks, otherwise null.
	 */
	@Nullable
	private ServerPlayer actingPlayer(ServerLevel level, BlockPos pos) {
		var known = actor != null ? actor.online(level) : null;
		if (known != null) return known;
		// Distance is measured from the block centre.
		return level.getNearestPlayer(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 64, false) instanceof ServerPlayer sp
				? sp : null;
	}

	/** Values injectable into an action text at the moment of the tick. */
	private String textVar(ServerLevel level, BlockPos pos, String word) {
		return switch (word) {
			case "joueur" -> {
				// The recorded actor's name is used even when that player isn't online.
				if (actor != null) yield actor.name();
				ServerPlayer p = actingPlayer(level, pos);
				yield p != null ? p.getGameProfile().name() : "";
			}
			case "arrivee" -> TechEvents.lastJoined;
			case "depart" -> TechEvents.lastLeft;
			case "mort" -> TechEvents.lastDeath;
			case "heure" -> {
				// Example: clock 0 gives "06:00", clock 500 gives "06:30", clock 18000 wraps to
				// "00:00".
				long t = (level.getOverworldClockTime() + 6000) % 24000;
				yield String.format("%02d:%02d", t / 1000, (t % 1000) * 60 / 1000);
			}
			// Server's default time zone.
			case "heure_reelle" -> LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
			case "date" -> LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
			case "joueurs" -> String.valueOf(level.getServer().getPlayerCount());
			default -> null;
		};
	}

	/** Strength of a binding: 15 without expression, otherwise its evaluated value. */
	private static int strength(Action action, Ctx ctx) {
		// The evaluated value is used as is, without clamping to 0..15.
		return action.value() == null ? 15 : action.value().eval(ctx);
	}

	private void activate(ServerLevel level, BlockPos pos, GrafcetProgram.Step step,
			long now, Ctx ctx) {
		// Step timer restarts from this step.
		ctx.stepTicks = 0;
		active.add(step.id());
		since.put(step.id(), now);
		// Entries run in written order; each is tried as an assignment first, then as an API
		// action, then as a server command.
		for (var entry : step.command().split(";")) {
			var line = entry.strip();
			if (line.isEmpty()) continue;
			var assign = ASSIGN.matcher(line);
			var action = apiAction(line);
			if (assign.matches()) {
				try {
					int value = Condition.parse(assign.group(3)).eval(ctx);
					String name = assign.group(1).strip();
					int current = NamedValues.read(level, pos, name);
					int next = switch (assign.group(2)) {
						// int arithmetic wraps on overflow.
						case "+=" -> current + value;
						case "-=" -> current - value;
						default -> value; // :=
					};

					var blocks = TechRegistry.positions(level, name);
					// No named block: stored as a program variable; otherwise each named block is assigned.
					if (blocks.isEmpty()) RlcVariables.get(level.getServer()).set(name, next);
					for (var at : blocks) {
						if (level.getBlockEntity(at) instanceof Assignable target) {
							target.assign(level, next);
						}
					}
					// Values read before the assignment are now stale.
					ctx.cache.clear();
				} catch (Condition.ParseException e) {
					// A bad expression skips only this entry.
					Rlc.LOGGER.debug("RLC assignment {} invalid: {}", line, e.getMessage());
				}
				continue;
			}
			if (action != null) {
				// The argument is everything after the first space, or empty when there is none.
				var argument = line.indexOf(' ') > 0 ? line.substring(line.indexOf(' ') + 1).strip() : "";
				// `{heure}`, `{heure_reelle}`, `{date}`, `{joueurs}`: values taken at the moment of the tick.
				argument = Condition.render(argument, ctx, w -> textVar(level, pos, w));
				try {
					action.run().accept(new RlcApi.ActionContext(
							level, pos, actingPlayer(level, pos), argument));
				} catch (RuntimeException e) {
					Rlc.LOGGER.warn("RLC action {} failed: {}", action.id(), e.toString());
				}
				continue;
			}
			// Server command: only for a program saved by an operator.
			if (!mayRunCommands()) {
				Rlc.LOGGER.debug("RLC grafcet at {}: command skipped, not written by an operator: {}", pos, line);
				continue;
			}
			// Runs as the server at the block, output suppressed; a leading "/" is accepted.
			var server = level.getServer();
			server.getCommands().performPrefixedCommand(server.createCommandSourceStack()
					.withLevel(level).withPosition(Vec3.atCenterOf(pos)).withSuppressedOutput(), line);
		}
	}

	/** Action registered by its id at the start of the entry, if any. */
	static RlcApi.Action apiAction(String line) {
		// Only a first token containing ':' that parses as an identifier and is registered counts.
		var first = line.split("\\s+", 2)[0];
		var id = first.contains(":") ? Identifier.tryParse(first) : null;
		return id != null ? RlcApi.action(id) : null;
	}

	/** Entries that are actions or assignments (true) or server commands (false). */
	static List<String> entries(String field, boolean actions) {
		var kept = new ArrayList<String>();
		for (var entry : field.split(";")) {
			var line = entry.strip();
			// Empty entries are dropped on both sides; each other entry lands in exactly one of
			// the two lists.
			if (!line.isEmpty() && ((apiAction(line) != null || isAssignment(line)) == actions)) kept.add(line);
		}
		return kept;
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		// `since` and `previous` aren't stored; they're rebuilt on the ticks after load.
		output.store("active", Codec.INT.listOf(), List.copyOf(active));
		output.putBoolean("started", started);
		output.putBoolean("commands_trusted", commandsTrusted);
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		active.clear();
		// Replaces the current marking instead of merging into it.
		active.addAll(input.read("active", Codec.INT.listOf()).orElse(List.of()));
		started = input.getBooleanOr("started", false);
		commandsTrusted = input.getBooleanOr("commands_trusted", false);
	}

	/** Retracts all that this block powers elsewhere (breaking, unloading). */
	private void leave() {
		// Client copies never pushed emissions.
		if (level == null || level.isClientSide()) return;
		WirelessNetwork.updateAll(level, worldPosition, Map.of());
		TechRegistry.drive(level, worldPosition, Map.of());
		TechRegistry.driveTexts(level, worldPosition, Map.of());
	}

	@Override
	public void setRemoved() {
		super.setRemoved();
		leave();
	}

	@Override
	public void onChunkUnloaded() {
		super.onChunkUnloaded();
		leave();
	}

}
