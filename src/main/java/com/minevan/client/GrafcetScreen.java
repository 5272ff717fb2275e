/*
 * Implements an in-game editor for a block's automaton of numbered steps and transitions. The left
 * pane draws a scrollable chart laid out from the local steps and transitions lists. The right
 * pane holds edit boxes and pick lists for whichever step or transition is selected. Edits change
 * those two lists directly and usually call rebuildWidgets, which reruns init so the right pane
 * follows the selection; save packs both lists into a TechSavePayload. Every fifth tick a
 * TechQueryPayload asks the server for status, and onStatus refills the live tables that the chart
 * colours and list labels read.
 */
package com.minevan.client;

import com.minevan.api.RlcApi;
import com.minevan.grafcet.Condition;
import com.minevan.grafcet.GrafcetProgram;
import com.minevan.network.TechQueryPayload;
import com.minevan.network.TechSavePayload;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * The GRAFCET automaton editor: the chart on the left, and an editor for the
 * selected step or transition on the right.
 */
public class GrafcetScreen extends Screen implements TechStatusListener {
    /**
     * Side in pixels of each square step box; colX returns the box's centre, so a box spans STEP /
     * 2 on either side of it.
     */
    private static final int STEP = 20;
    /**
     * Base horizontal distance between chart columns; label widths are clipped to stay inside it.
     */
    private static final int COL_W = 112;
    /**
     * Base vertical distance between rows, before rowExtra adds room for steps with several
     * outgoing transitions.
     */
    private static final int ROW_H = 62;
    /** Vertical space taken by each extra outgoing transition of a step. */
    private static final int BAR_GAP = 18;
    /**
     * Each pair holds the name a player types in a condition (first) and the status key its live
     * value arrives under (second); valueEntries offers the first, onStatus reads the second.
     */
    private static final String[][] FACES = {
            {"entree", "in_back"}, {"gauche", "in_left"}, {"droite", "in_right"},
            {"dessus", "in_up"}, {"dessous", "in_down"}};

    private final BlockPos pos;
    private final KeyBar keyBar;
    private final boolean op;
    /**
     * Edited live by the friends box when isOwner is set; save sends it back only in that case.
     */
    private String friends;
    private final String ownerName;
    private final boolean isOwner;
    /**
     * Updated on every keystroke by the name box responder, so the title ribbon and save always
     * use the current text.
     */
    private String automatonName = "";
    /**
     * Kept in ascending id order by addStep and looked up by id through step(); transitions, by
     * contrast, are addressed by list index.
     */
    private final List<GrafcetProgram.Step> steps = new ArrayList<>();
    private final List<GrafcetProgram.Transition> transitions = new ArrayList<>();
    /**
     * The fields below are live tables that onStatus clears and refills on each status packet;
     * values holds rows of {name, kind, shown value} parsed from the "bits" string.
     */
    private final Set<Integer> activeSteps = new HashSet<>();
    private final Map<String, Integer> inputs = new HashMap<>();
    private final Map<String, Integer> channels = new HashMap<>();
    private final List<String[]> values = new ArrayList<>();
    /**
     * Rebuilt by every drawChart, so mouse handling always tests positions from the most recent
     * frame.
     */
    private final List<Hit> hits = new ArrayList<>();
    /**
     * Scroll offsets of the two pick lists, written back by TechList callbacks so they survive
     * rebuildWidgets.
     */
    private final int[] scrolls = new int[2];

    /**
     * A step id when selectedIsStep is true, otherwise an index into transitions; -1 means nothing
     * is selected.
     */
    private int selected = -1;
    private boolean selectedIsStep;
    private int scroll;
    private int hscroll;
    private int contentHeight;
    private int contentWidth;
    /**
     * 0 means idle, 1 means the next clicked step becomes the target of a new transition from
     * linkFrom, 2 means it becomes the new target of transition linkTransition.
     */
    private int linkMode;
    private int linkFrom;
    private int linkTransition;
    /**
     * Set by a press on empty chart space; panX/panY and panScrollX/panScrollY record where the
     * drag began, and panMoved separates a drag from a plain click.
     */
    private boolean panning;
    private boolean panMoved;
    private double panX;
    private double panY;
    private int panScrollX;
    private int panScrollY;
    private int ticks;
    /**
     * Geometry filled in by init: the panel rectangle, the chart rectangle (dx, dy, dw, dh) and
     * the editor column (ex, ew).
     */
    private int left;
    private int top;
    private int panelWidth;
    private int panelHeight;
    private int dx;
    private int dy;
    private int dw;
    private int dh;
    private int ex;
    private int ew;
    /**
     * Wrapped help lines drawn in the editor column when nothing is selected.
     */
    private List<FormattedCharSequence> sideText = List.of();
    private int sideTextY;
    private EditBox channelsBox;
    private EditBox outputsBox;
    private EditBox textsBox;
    private EditBox commandBox;
    private EditBox conditionBox;
    /**
     * Edit box that receives picked tokens not bound to a particular box; tick moves it to
     * whichever editable box has focus.
     */
    private EditBox target;

    /**
     * Builds the local copies from the block data; widgets are created later by init.
     */
    public GrafcetScreen(BlockPos pos, CompoundTag data) {
        super(Component.translatable("block.rlc.grafcet"));
        this.pos = pos;
        this.keyBar = new KeyBar(pos);
        this.op = data.getBooleanOr("op", false);
        this.friends = data.getStringOr("friends", "");
        this.ownerName = data.getStringOr("owner_name", "");
        this.isOwner = data.getBooleanOr("is_owner", false);
        this.automatonName = data.getStringOr("name", "");
        // A missing or unreadable "program" entry falls back to GrafcetProgram.example(), so the
        // editor never opens empty-handed.
        GrafcetProgram program = data.read("program", GrafcetProgram.CODEC).orElse(GrafcetProgram.example());
        this.steps.addAll(program.steps());
        this.transitions.addAll(program.transitions());
        // Feeds the same tag through onStatus so live values are present from the first frame;
        // onStatus ignores it unless it has an "active" entry.
        this.onStatus(pos, data);
    }

    private static Component tr(String key, Object... args) {
        return Component.translatable("rlc.grafcet." + key, args);
    }

    private Font font() {
        return Minecraft.getInstance().font;
    }

    /**
     * Linear search by id; returns null when no step has that id, which callers check before use.
     */
    private GrafcetProgram.Step step(int id) {
        for (GrafcetProgram.Step s : steps) {
            if (s.id() == id) return s;
        }
        return null;
    }

    /**
     * Swaps in the new record wherever the id matches; if the step has been removed meanwhile,
     * nothing changes.
     */
    private void replaceStep(GrafcetProgram.Step updated) {
        for (int i = 0; i < steps.size(); i++) {
            if (steps.get(i).id() == updated.id()) steps.set(i, updated);
        }
    }

    /**
     * Recomputes the layout and recreates every widget; rebuildWidgets calls it after each
     * structural edit, so it must rebuild the editor from the current selection.
     */
    @Override
    protected void init() {
        // Panel is capped at 480 by 310 and centred. For a 400 by 240 window: panelWidth 384,
        // panelHeight 216, left 8, top 12, chart at x 20, y 60, 192 by 134, editor at x 222, 158
        // wide.
        panelWidth = Math.min(480, width - 16);
        panelHeight = Math.min(310, height - 24);
        left = (width - panelWidth) / 2;
        top = Math.max(12, (height - panelHeight) / 2);
        dx = left + 12;
        dy = top + 48;
        dw = panelWidth / 2;
        dh = panelHeight - 48 - 34;
        ex = dx + dw + 10;
        ew = left + panelWidth - 12 - ex;
        int bx = dx;
        addRenderableWidget(new RlcButton(bx, top + 24, 66, 18, tr("add_step"), b -> addStep(false)));
        addRenderableWidget(new RlcButton(bx + 70, top + 24, 80, 18, tr("add_transition"), b -> addTransition()));
        addRenderableWidget(new RlcButton(bx + 154, top + 24, 76, 18, tr("restart"), b -> {
            // Sends a save payload carrying only the reset_only flag, with no program, name or
            // friends.
            CompoundTag tag = new CompoundTag();
            tag.putBoolean("reset_only", true);
            ClientPacketDistributor.sendToServer(new TechSavePayload(pos, tag));
        }));
        EditBox nameBox = new EditBox(this.font(), ex + 34, top + 25, ew - 34, 16, Component.empty());
        nameBox.setMaxLength(32);
        nameBox.setValue(this.automatonName);
        nameBox.setHint(tr("name_hint"));
        nameBox.setResponder(v -> this.automatonName = v);
        this.addRenderableWidget(nameBox);
        int bottom = top + panelHeight - 26;
        // The key bar adds its own widgets through this callback along the bottom row.
        keyBar.init(w -> this.addRenderableWidget(w), left + 12, bottom);
        int fx = left + 12 + KeyBar.WIDTH + 8;
        // fw is the room between the key bar and the two right-hand buttons; at 60 or less neither
        // the friends box nor the owner label is shown.
        int fw = panelWidth - 12 - 190 - fx + left;
        if (isOwner && fw > 60) {
            EditBox friendsBox = new EditBox(this.font(), fx, bottom + 1, fw, 16, Component.empty());
            friendsBox.setMaxLength(300);
            friendsBox.setValue(friends);
            friendsBox.setHint(tr("friends_hint"));
            friendsBox.setResponder(s -> friends = s);
            this.addRenderableWidget(friendsBox);
        } else if (fw > 60) {
            String who = ownerName.isEmpty() ? tr("owner_none").getString() : tr("owner", ownerName).getString();
            this.addRenderableWidget(new StringWidget(fx, bottom + 5, fw, 9, Component.literal(who), this.font()));
        }
        addRenderableWidget(new RlcButton(left + panelWidth - 12 - 184, bottom, 90, 18, tr("save"), b -> save()));
        addRenderableWidget(new RlcButton(left + panelWidth - 12 - 90, bottom, 90, 18, tr("close"), b -> onClose()));
        // rebuildWidgets has removed the old widgets, so the box references are cleared before the
        // editor is rebuilt; otherwise picks could write into boxes no longer on screen.
        this.sideText = List.of();
        this.channelsBox = this.outputsBox = this.textsBox = this.conditionBox = null;
        this.target = null;
        // A selection that no longer exists, such as a deleted step or an out-of-range index,
        // falls through to the last branch, which clears it and shows the syntax help.
        if (selected >= 0 && selectedIsStep && step(selected) != null) {
            initStepEditor(step(selected));
        } else if (selected >= 0 && !selectedIsStep && selected < transitions.size()) {
            initTransitionEditor(selected);
        } else {
            selected = -1;
            this.sideText = this.font().split(tr("syntax"), ew);
            this.sideTextY = dy;
        }
    }

    /**
     * Creates a one-line edit box 16 pixels high, preloaded with value and wired to onChange, and
     * registers it.
     */
    private EditBox box(int x, int y, int w, String value, int max, Consumer<String> onChange) {
        EditBox box = new EditBox(this.font(), x, y, w, 16, Component.empty());
        box.setMaxLength(max);
        box.setValue(value);
        box.setResponder(onChange);
        this.addRenderableWidget(box);
        return box;
    }

    /**
     * Two pick lists fill the space from y down to the bottom of the chart, at least 34 high; the
     * left takes 62% of ew. With ew 158 that is 97 pixels, leaving 57 for the operators after the
     * 4-pixel gap.
     */
    private void lists(int y, List<TechList.Entry> available, List<TechList.Entry> operators,
            Consumer<String> pick) {
        int lh = Math.max(34, (dy + dh) - y);
        int vw = (int) (ew * 0.62);
        this.addRenderableWidget(new TechList(ex, y, vw, lh, available, null,
                scrolls[0], pick, v -> scrolls[0] = v));
        this.addRenderableWidget(new TechList(ex + vw + 4, y, ew - vw - 4, lh, operators, null,
                scrolls[1], pick, v -> scrolls[1] = v));
    }

    /**
     * Builds the step editor; each responder writes straight into steps, so the chart reflects
     * edits on the next frame without saving.
     */
    private void initStepEditor(GrafcetProgram.Step s) {
        this.addRenderableWidget(new RlcButton(ex + ew - 64, dy - 3, 64, 14, tr("delete"), b -> {
            // Only the step is removed; transitions naming its id stay in the list.
            steps.removeIf(st -> st.id() == s.id());
            selected = -1;
            this.rebuildWidgets();
        }));
        // Four equal buttons with 3-pixel gaps across ew; with ew 158 each is 37 wide.
        int quarter = (ew - 9) / 4;
        this.addRenderableWidget(new RlcButton(ex, dy + 12, quarter, 16, tr("btn_initial"), b -> {
            // Re-reads the step by id rather than using s, because edits made since init have
            // replaced the record s points to.
            replaceStep(step(s.id()).withInitial(!step(s.id()).initial()));
            this.rebuildWidgets();
        }, s.initial()));
        this.addRenderableWidget(new RlcButton(ex + quarter + 3, dy + 12, quarter, 16, tr("btn_output"), b -> {
            replaceStep(step(s.id()).withOutput(!step(s.id()).output()));
            this.rebuildWidgets();
        }, s.output()));
        this.addRenderableWidget(new RlcButton(ex + (quarter + 3) * 2, dy + 12, quarter, 16, tr("btn_branch"),
                b -> addStep(true)));
        // Arms link mode 1; the next step clicked in the chart is passed to linkTo.
        this.addRenderableWidget(new RlcButton(ex + (quarter + 3) * 3, dy + 12, quarter, 16, tr("btn_link"), b -> {
            linkMode = 1;
            linkFrom = s.id();
        }, linkMode == 1));
        // Each box rewrites the whole step record through its with-method on every keystroke.
        this.channelsBox = box(ex, dy + 42, ew, s.channels(), 128,
                v -> replaceStep(step(s.id()).withChannels(v)));
        this.outputsBox = box(ex, dy + 70, ew, s.outputs(), 128,
                v -> replaceStep(step(s.id()).withOutputs(v)));
        this.textsBox = box(ex, dy + 98, ew, s.texts(), 512,
                v -> replaceStep(step(s.id()).withTexts(v)));
        this.commandBox = box(ex, dy + 126, ew, s.command(), 256,
                v -> replaceStep(step(s.id()).withCommand(v)));
        // Outputs is the default destination for picked tokens until another box gains focus.
        this.target = this.outputsBox;
        lists(dy + 164, stepEntries(), operatorEntries(true), this::pickForStep);
    }

    /**
     * Builds the transition editor; the responders capture index and rewrite that list slot on
     * each keystroke.
     */
    private void initTransitionEditor(int index) {
        GrafcetProgram.Transition t = transitions.get(index);
        int half = (ew - 4) / 2;
        box(ex, dy + 24, half, t.from(), 64,
                v -> transitions.set(index, transitions.get(index).withFrom(v)));
        box(ex + half + 4, dy + 24, half, t.to(), 64,
                v -> transitions.set(index, transitions.get(index).withTo(v)));
        this.conditionBox = box(ex, dy + 56, ew, t.condition(), 256,
                v -> transitions.set(index, transitions.get(index).withCondition(v)));
        this.target = this.conditionBox;
        this.addRenderableWidget(new RlcButton(ex + ew - 64, dy - 3, 64, 14, tr("delete"), b -> {
            // Removing by index shifts later transitions down, so the selection is cleared rather
            // than left pointing at a neighbour.
            transitions.remove(index);
            selected = -1;
            this.rebuildWidgets();
        }));
        // Arms link mode 2; the next step clicked becomes this transition's target.
        this.addRenderableWidget(new RlcButton(ex + ew - 140, dy - 3, 72, 14, tr("btn_target"), b -> {
            linkMode = 2;
            linkTransition = index;
        }, linkMode == 2));
        // Tokens picked here always go into the condition box, whatever target holds.
        lists(dy + 98, valueEntries(), operatorEntries(false), token -> append(conditionBox, token, false));
    }

    /**
     * Live value suffix appended to list labels, such as " [3]".
     */
    private static Component state(int value) {
        return Component.literal(" [" + value + "]");
    }

    /** Quote a bit name only when it is not plain (spaces or punctuation). */
    private static String quoted(String name) {
        // Names of letters, digits and underscores pass unchanged ("lamp_1"); any other character
        // wraps the name in double quotes ("big lamp" becomes "\"big lamp\""). An empty name
        // passes unchanged because allMatch is true on no characters.
        return name.chars().allMatch(c -> Character.isLetterOrDigit(c) || c == '_') ? name
                : "\"" + name + "\"";
    }

    /** The live value of a bit, read from the latest status. */
    private int liveValue(String name) {
        // Uses the first row with that name; an unknown name or a shown value that is not an
        // integer yields 0.
        for (String[] v : values) if (v[0].equals(name)) try {
            return Integer.parseInt(v[2]);
        } catch (NumberFormatException ignored) {
            return 0;
        }
        return 0;
    }

    /**
     * Unlike liveValue, returns the shown text as received, with "0" for an unknown name.
     */
    private String liveShown(String name) {
        for (String[] v : values) if (v[0].equals(name)) return v[2];
        return "0";
    }

    /**
     * Used as a translation key suffix; names not in the status default to "memory".
     */
    private String kindOf(String name) {
        for (String[] v : values) if (v[0].equals(name)) return v[1];
        return "memory";
    }

    /** All readable variables, with their live values. */
    private List<TechList.Entry> valueEntries() {
        List<TechList.Entry> out = new ArrayList<>();
        // Inputs: the bare face names.
        out.add(TechList.Entry.header(tr("vars.inputs")));
        for (String[] face : FACES) {
            out.add(new TechList.Entry(face[0], () -> Component.literal(face[0])
                    .append(state(inputs.getOrDefault(face[1], 0)))));
        }
        out.add(TechList.Entry.header(tr("vars.bits")));
        if (values.isEmpty()) out.add(TechList.Entry.header(tr("vars.none")));
        for (String[] v : values) {
            String name = v[0];
            out.add(new TechList.Entry(quoted(name), () -> Component.literal(name + " ")
                    .append(tr("kind." + kindOf(name))).append(Component.literal(" [" + liveShown(name) + "]"))));
        }
        out.add(TechList.Entry.header(tr("vars.steps")));
        for (GrafcetProgram.Step st : steps) {
            // Step tokens are "X" followed by the id, marked 1 while the step is in activeSteps.
            out.add(new TechList.Entry("X" + st.id(), () -> Component.literal("X" + st.id())
                    .append(state(activeSteps.contains(st.id()) ? 1 : 0))));
        }
        // The group is shown only when RlcApi has registered values; their labels are fixed
        // components.
        if (!RlcApi.values().isEmpty()) {
            out.add(TechList.Entry.header(tr("vars.mod_values")));
            for (RlcApi.Value v : RlcApi.values()) {
                out.add(new TechList.Entry(v.id().toString(),
                        Component.literal(v.id() + "  ").append(v.name())));
            }
        }
        out.add(TechList.Entry.header(tr("vars.channels")));
        // Channel tokens carry an "@" prefix; channels a step uses but the status lacks show 0.
        for (String c : knownChannels()) {
            out.add(new TechList.Entry("@" + c, () -> Component.literal("@" + c)
                    .append(state(channels.getOrDefault(c, 0)))));
        }
        return out;
    }

    /** Channels to list: those in the live status plus those used by any step. */
    private Set<String> knownChannels() {
        Set<String> known = new TreeSet<>(channels.keySet());
        for (GrafcetProgram.Step st : steps) known.addAll(st.channelList());
        return known;
    }

    /** Step assignments, as writables: channels, outputs and displays (by name). */
    private List<TechList.Entry> stepEntries() {
        List<TechList.Entry> out = new ArrayList<>();
        out.add(TechList.Entry.header(tr("vars.send_channel")));
        Set<String> known = knownChannels();
        if (known.isEmpty()) out.add(TechList.Entry.header(tr("vars.none_channel")));
        for (String c : known) {
            out.add(new TechList.Entry("ch:" + c, () -> Component.literal("@" + c)
                    .append(state(channels.getOrDefault(c, 0)))));
        }
        out.add(TechList.Entry.header(tr("vars.drive_output")));
        boolean any = false;
        for (String[] v : values) {
            // Only bits of kind output, led or sound can be driven by a step.
            if (!v[1].equals("output") && !v[1].equals("led") && !v[1].equals("sound")) {
                continue;
            }
            String name = v[0];
            any = true;
            out.add(new TechList.Entry("out:" + quoted(name),
                    () -> Component.literal(name).append(state(liveValue(name)))));
        }
        if (!any) out.add(TechList.Entry.header(tr("vars.none_output")));
        out.add(TechList.Entry.header(tr("vars.write_display")));
        boolean anyDisplay = false;
        for (String[] v : values) {
            // Only display, screen, segment and gauge bits accept text.
            if (!v[1].equals("display") && !v[1].equals("screen") && !v[1].equals("segment")
                    && !v[1].equals("gauge")) {
                continue;
            }
            anyDisplay = true;
            out.add(new TechList.Entry("txt:" + quoted(v[0]), Component.literal(v[0])));
        }
        if (!anyDisplay) out.add(TechList.Entry.header(tr("vars.none_display")));
        out.add(TechList.Entry.header(tr("vars.text_words")));
        for (String word : Condition.TEXT_VARS) {
            out.add(new TechList.Entry("word:" + word,
                    Component.literal("{" + word + "}  ").append(tr("word." + word))));
        }
        // Actions registered by other mods, inserted into the command line by id.
        out.add(TechList.Entry.header(tr("vars.mod_actions")));
        for (RlcApi.Action a : RlcApi.actions()) {
            out.add(new TechList.Entry("act:" + a.id(),
                    a.name().copy().append(Component.literal("  " + a.id())
                            .withStyle(ChatFormatting.DARK_GRAY))));
        }
        // All readable values, prefixed so the pick handler can tell them apart.
        out.add(TechList.Entry.header(tr("vars.values")));
        // Reuses valueEntries with their labels; entries whose id is null are skipped, and the
        // rest are prefixed val:.
        for (TechList.Entry e : valueEntries()) {
            if (e.id() != null) out.add(new TechList.Entry("val:" + e.id(), e.label()));
        }
        return out;
    }

    /**
     * The same list serves steps and transitions; for steps "=" is offered first as assignment and
     * the comparison "=" is left out so only one "=" entry appears.
     */
    private List<TechList.Entry> operatorEntries(boolean forStep) {
        List<TechList.Entry> out = new ArrayList<>();
        if (forStep) out.add(new TechList.Entry("=", tr("op.assign")));
        out.add(new TechList.Entry("et", tr("op.and")));
        out.add(new TechList.Entry("ou", tr("op.or")));
        out.add(new TechList.Entry("non", tr("op.not")));
        out.add(new TechList.Entry("(", Component.literal("(")));
        out.add(new TechList.Entry(")", Component.literal(")")));
        for (String cmp : new String[] {">", ">=", "<", "<=", "=", "!="}) {
            if (forStep && cmp.equals("=")) continue;
            // Only the shown label uses the ≥, ≤ and ≠ symbols; the inserted token stays the ASCII
            // form.
            out.add(new TechList.Entry(cmp, Component.literal(
                    cmp.replace(">=", "\u2265").replace("<=", "\u2264").replace("!=", "\u2260"))));
        }
        // Arithmetic.
        for (String ar : new String[] {"+", "-", "*", "/", "%"}) {
            out.add(new TechList.Entry(ar, Component.literal(
                    ar.replace("*", "\u00d7").replace("/", "\u00f7"))));
        }
        // Timing, edge and constants.
        out.add(new TechList.Entry("t>5s", tr("op.time")));
        out.add(new TechList.Entry("^", tr("op.edge")));
        out.add(new TechList.Entry("15", tr("op.max")));
        out.add(new TechList.Entry("1", tr("op.true")));
        out.add(new TechList.Entry("0", tr("op.false")));
        return out;
    }

    /**
     * Routes a picked token by its prefix. Channel and output picks append as list items; display,
     * action and word picks build their own syntax; anything else goes to target.
     */
    private void pickForStep(String token) {
        if (token.startsWith("ch:")) {
            append(channelsBox, token.substring(3), true);
            target = channelsBox;
        } else if (token.startsWith("out:")) {
            append(outputsBox, token.substring(4), true);
            target = outputsBox;
        } else if (token.startsWith("txt:")) {
            // Display texts are written as "name = ...", separated by semicolons.
            String current = textsBox.getValue().stripTrailing();
            // "lamp = on" plus txt:screen gives "lamp = on; screen = ", with the cursor ready for
            // the text.
            textsBox.setValue(current + (current.isEmpty() ? "" : "; ") + token.substring(4) + " = ");
            textsBox.moveCursorToEnd(false);
            target = textsBox;
        } else if (token.startsWith("act:")) {
            String current = commandBox.getValue().stripTrailing();
            // Action ids are appended to the command as "; "-separated entries with a trailing
            // space for arguments; focus moves to the command box but target is left unchanged.
            commandBox.setValue(current + (current.isEmpty() ? "" : "; ") + token.substring(4) + " ");
            commandBox.moveCursorToEnd(false);
            this.setFocused(commandBox);
        } else if (token.startsWith("word:")) {
            // Words are appended as {word} directly, with no separator.
            textsBox.setValue(textsBox.getValue() + "{" + token.substring(5) + "}");
            textsBox.moveCursorToEnd(false);
            target = textsBox;
        } else if (target == textsBox && textsBox != null) {
            // Values inside a text are written as {expression}.
            String piece = token.startsWith("val:") ? token.substring(4) : token;
            String current = textsBox.getValue();
            // Successive picks grow the last brace group: "lamp = {X1}" plus val:X2 gives "lamp =
            // {X1 X2}", then "et" gives "lamp = {X1 X2 et}". Without a closing brace at the end,
            // "{X2}" is appended instead.
            textsBox.setValue(current.endsWith("}") && !piece.startsWith("{")
                    ? current.substring(0, current.length() - 1) + " " + piece + "}"
                    : current + "{" + piece + "}");
            textsBox.moveCursorToEnd(false);
        } else {
            // val: is stripped so the bare value token is inserted; with no target the outputs box
            // is used.
            append(target != null ? target : outputsBox,
                    token.startsWith("val:") ? token.substring(4) : token, false);
        }
    }

    /**
     * Appends a token with spacing chosen by what precedes it; a null box, such as the command box
     * in the transition editor, is ignored.
     */
    private void append(EditBox box, String token, boolean listItem) {
        if (box == null) return;
        String current = box.getValue().stripTrailing();
        String sep;
        // After "(", "^" or an empty text no space is added; after "," one space is. So "(" plus
        // "X1" gives "(X1", and "a," plus "b" gives "a, b".
        if (current.isEmpty() || current.endsWith("(") || current.endsWith("^") || current.endsWith(",")) {
            sep = current.endsWith(",") ? " " : "";
        } else {
            // List items join with ", " ("a" plus "b" gives "a, b"); otherwise a space, except
            // around "=": "lamp" plus "=" gives "lamp=", then "1" gives "lamp=1".
            sep = listItem ? ", " : (current.endsWith("=") || token.equals("=") ? "" : " ");
        }
        box.setValue(current + sep + token);
        box.moveCursorToEnd(false);
    }

    /**
     * One above the highest id, at least 1: ids 1, 2, 5 give 6 and an empty list gives 1; gaps
     * left by deletions are not reused.
     */
    private int nextStepId() {
        int id = 1;
        for (GrafcetProgram.Step st : steps) id = Math.max(id, st.id() + 1);
        return id;
    }

    /** Adds a step; after a selected step, links it with a new transition (a branch selects that transition). */
    private void addStep(boolean branch) {
        // At most MAX_STEPS steps and MAX_TRANSITIONS transitions can be added here.
        if (steps.size() >= GrafcetProgram.MAX_STEPS) return;
        // The new step is initial only when it is the first one. When a step is selected, it is
        // linked from that step with the default condition "entree": selected step 2 and new id 6
        // give transition "2" to "6".
        int id = nextStepId();
        boolean follow = selected >= 0 && selectedIsStep && step(selected) != null;
        steps.add(new GrafcetProgram.Step(id, steps.isEmpty(), false, "", "", "", ""));
        // Sorting keeps ids ascending, which addTransition's search for the next step depends on.
        steps.sort((a, b) -> Integer.compare(a.id(), b.id()));
        // At the transition limit the step is still added, but unlinked, and a branch then selects
        // the new step instead of a transition.
        if (follow && transitions.size() < GrafcetProgram.MAX_TRANSITIONS) {
            transitions.add(new GrafcetProgram.Transition(String.valueOf(selected), String.valueOf(id), "entree"));
            if (branch) {
                selected = transitions.size() - 1;
                selectedIsStep = false;
                this.rebuildWidgets();
                return;
            }
        }
        selected = id;
        selectedIsStep = true;
        this.rebuildWidgets();
    }

    /**
     * Completes a pending link on the clicked step and selects the resulting transition.
     */
    private void linkTo(int stepId) {
        if (linkMode == 1 && transitions.size() < GrafcetProgram.MAX_TRANSITIONS) {
            transitions.add(new GrafcetProgram.Transition(String.valueOf(linkFrom),
                    String.valueOf(stepId), "entree"));
            selected = transitions.size() - 1;
            selectedIsStep = false;
        } else if (linkMode == 2 && linkTransition < transitions.size()) {
            transitions.set(linkTransition, transitions.get(linkTransition).withTo(String.valueOf(stepId)));
            selected = linkTransition;
            selectedIsStep = false;
        }
        // Link mode is cleared even when the limit or a stale index prevented any change.
        linkMode = 0;
        this.rebuildWidgets();
    }

    /**
     * Adds a transition from the selected step to the first step with a larger id, wrapping to the
     * first step: with steps 1, 2, 3 and 3 selected, it goes "3" to "1". With no step selected
     * both ends start empty.
     */
    private void addTransition() {
        if (transitions.size() >= GrafcetProgram.MAX_TRANSITIONS) return;
        String from = "";
        String to = "";
        if (selected >= 0 && selectedIsStep && !steps.isEmpty()) {
            from = String.valueOf(selected);
            // Default: the step just after the selected one (or the first).
            GrafcetProgram.Step next = null;
            for (GrafcetProgram.Step s : steps) {
                if (s.id() > selected) {
                    next = s;
                    break;
                }
            }
            to = String.valueOf(next != null ? next.id() : steps.get(0).id());
        }
        transitions.add(new GrafcetProgram.Transition(from, to, "entree"));
        selected = transitions.size() - 1;
        selectedIsStep = false;
        this.rebuildWidgets();
    }

    /**
     * Snapshots both lists into a program, adds the name and, for the owner only, friends, sends
     * them, then closes.
     */
    private void save() {
        CompoundTag tag = new CompoundTag();
        tag.store("program", GrafcetProgram.CODEC, new GrafcetProgram(List.copyOf(steps), List.copyOf(transitions)));
        tag.putString("name", automatonName);
        if (isOwner) tag.putString("friends", friends);
        ClientPacketDistributor.sendToServer(new TechSavePayload(pos, tag));
        onClose();
    }

    /**
     * Half-open test against the chart rectangle.
     */
    private boolean inChart(double x, double y) {
        return x >= dx && x < dx + dw && y >= dy && y < dy + dh;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (inChart(event.x(), event.y())) {
            // Transition hits are added before step hits, so where they overlap the transition
            // wins; in link mode a transition click is consumed but does nothing.
            for (Hit hit : hits) {
                if (hit.contains(event.x(), event.y())) {
                    if (linkMode != 0) {
                        if (hit.step()) linkTo(hit.index());
                        return true;
                    }
                    selected = hit.index();
                    selectedIsStep = hit.step();
                    this.rebuildWidgets();
                    return true;
                }
            }
            // Empty canvas: arm a move; a plain click (no drag) deselects.
            panning = true;
            panMoved = false;
            panX = event.x();
            panY = event.y();
            // Scroll offsets at the press are kept so the drag is applied relative to them, not
            // accumulated per event.
            panScrollX = hscroll;
            panScrollY = scroll;
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (panning) {
            // Moving more than 3 pixels in total (horizontal plus vertical) turns the press into a
            // drag.
            if (Math.abs(event.x() - panX) + Math.abs(event.y() - panY) > 3) panMoved = true;
            // The chart follows the hand.
            hscroll = Mth.clamp(panScrollX - (int) (event.x() - panX), 0, Math.max(0, contentWidth - dw + 10));
            scroll = Mth.clamp(panScrollY - (int) (event.y() - panY), 0, Math.max(0, contentHeight - dh + 10));
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (panning) {
            panning = false;
            // A click without drag first cancels link mode; only a second such click clears the
            // selection.
            if (!panMoved) {
                if (linkMode != 0) linkMode = 0;
                else selected = -1;
                this.rebuildWidgets();
            }
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (inChart(mouseX, mouseY)) {
            // Each wheel notch moves 16 pixels; horizontal wheels and trackpads drive hscroll.
            scroll = Mth.clamp(scroll - (int) (scrollY * 16), 0, Math.max(0, contentHeight - dh + 10));
            hscroll = Mth.clamp(hscroll - (int) (scrollX * 16), 0, Math.max(0, contentWidth - dw + 10));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The key is consumed here, so Escape cancels the link without reaching super.keyPressed.
        if (linkMode != 0 && event.key() == 256) { // escape cancels a link in progress
            linkMode = 0;
            this.rebuildWidgets();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void tick() {
        super.tick();
        // Target follows the focused box among the four edit boxes; the command box is not among
        // them.
        if (this.getFocused() instanceof EditBox f
                && (f == channelsBox || f == outputsBox || f == textsBox || f == conditionBox)) {
            target = f;
        }
        // Status is queried on ticks 0, 5, 10 and so on, so the first tick already asks.
        if (ticks++ % 5 == 0) {
            ClientPacketDistributor.sendToServer(new TechQueryPayload(pos));
        }
    }

    @Override
    public void onStatus(BlockPos statusPos, CompoundTag status) {
        if (!statusPos.equals(pos) || !status.contains("active")) return;
        activeSteps.clear();
        for (int id : status.getIntArray("active").orElse(new int[0])) activeSteps.add(id);
        inputs.clear();
        for (String[] face : FACES) inputs.put(face[1], status.getIntOr(face[1], 0));
        Set<String> oldChannels = new HashSet<>(channels.keySet());
        channels.clear();
        for (String line : status.getStringOr("channels", "").split("\n")) {
            String[] parts = line.split("\t");
            if (parts.length == 2) try {
                channels.put(parts[0].toLowerCase(Locale.ROOT), Integer.parseInt(parts[1]));
            } catch (NumberFormatException ignored) {
            }
        }
        List<String[]> fresh = new ArrayList<>();
        for (String line : status.getStringOr("bits", "").split("\n")) {
            String[] parts = line.split("\t");
            if (parts.length == 3) fresh.add(parts);
        }
        // Rebuild the side panel only when the variable list really changed.
        boolean newNames = fresh.size() != values.size() || !oldChannels.equals(channels.keySet());
        for (int i = 0; !newNames && i < fresh.size(); i++) {
            newNames = !fresh.get(i)[0].equals(values.get(i)[0]) || !fresh.get(i)[1].equals(values.get(i)[1]);
        }
        values.clear();
        values.addAll(fresh);
        // Don't rebuild while an edit box has focus: it would lose its focus.
        if (newNames && minecraft != null && selected >= 0 && !(this.getFocused() instanceof EditBox)) {
            this.rebuildWidgets();
        }
    }

    private static String actions(GrafcetProgram.Step s) {
        List<String> parts = new ArrayList<>();
        if (s.output()) parts.add(Component.translatable("rlc.grafcet.action_output").getString());
        // Show each assignment itself.
        for (Condition.Assignment a : Condition.assignments(s.channels())) {
            parts.add("@" + a.target() + (a.expression() != null ? "=" + a.expression() : ""));
        }
        for (Condition.Assignment a : Condition.assignments(s.outputs())) {
            parts.add(a.target() + (a.expression() != null ? "=" + a.expression() : ""));
        }
        // Texts are shown as target«text».
        for (Condition.Assignment a : Condition.texts(s.texts())) {
            parts.add(a.target() + "\u00ab" + a.expression() + "\u00bb");
        }
        if (!s.command().isBlank()) {
            parts.add(s.command().startsWith("/") ? s.command() : "/" + s.command());
        }
        return String.join(" \u00b7 ", parts);
    }

    /**
     * Smallest source id, or Integer.MAX_VALUE when the transition has no sources, so it is
     * attached to no step unless one has that id.
     */
    private static int firstFrom(GrafcetProgram.Transition t) {
        int min = Integer.MAX_VALUE;
        for (int id : t.fromIds()) min = Math.min(min, id);
        return min;
    }

    /**
     * Row/column layout, breadth-first from the initial steps: the first child of
     * a step stays in its column, the others open new columns. A transition with
     * several sources hangs under its smallest one. Unreached steps get rows of
     * their own below.
     */
    private Map<Integer, int[]> layout() {
        Map<Integer, int[]> cells = new LinkedHashMap<>();
        // Occupied cells are encoded as row << 16 | col in one long, so each cell is tested in a
        // single set lookup; cells themselves are {row, col}.
        Set<Long> used = new HashSet<>();
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        int maxCol = -1;
        List<GrafcetProgram.Step> roots = new ArrayList<>(steps.stream().filter(GrafcetProgram.Step::initial).toList());
        // Without any initial step, the first step in the list serves as the only root.
        if (roots.isEmpty() && !steps.isEmpty()) roots.add(steps.get(0));
        // Each initial step starts its own column.
        for (GrafcetProgram.Step root : roots) {
            maxCol++;
            cells.put(root.id(), new int[] {0, maxCol});
            used.add((0L << 16) | maxCol);
            queue.add(root.id());
        }
        while (!queue.isEmpty()) {
            int id = queue.poll();
            int[] cell = cells.get(id);
            boolean first = true;
            for (GrafcetProgram.Transition t : transitions) {
                if (firstFrom(t) != id) continue;
                for (int target : t.toIds()) {
                    // Targets already placed keep their first cell, so merges and loops do not
                    // move steps; unknown ids are skipped.
                    if (cells.containsKey(target) || step(target) == null) continue;
                    int row = cell[0] + 1;
                    int col = first ? cell[1] : ++maxCol;
                    while (used.contains((long) row << 16 | col)) col = ++maxCol;
                    first = false;
                    cells.put(target, new int[] {row, col});
                    used.add((long) row << 16 | col);
                    queue.add(target);
                }
            }
        }
        int maxRow = cells.values().stream().mapToInt(c -> c[0]).max().orElse(-1);
        for (GrafcetProgram.Step st : steps) {
            // Steps no transition reaches are stacked one per row in column 0 below the deepest
            // row.
            if (!cells.containsKey(st.id())) cells.put(st.id(), new int[] {++maxRow, 0});
        }
        return cells;
    }

    private int colX(int col) {
        // Centre x of a column on screen: column 0 is at dx + 24 when not scrolled.
        return dx + 14 + col * COL_W + STEP / 2 - hscroll;
    }

    /** Top offset of each row, computed while drawing the chart. */
    private int[] rowStart = new int[0];

    /** Screen y of a row's top edge. */
    private int rowY(int row) {
        // Uses the row offsets from the previous drawChart; before the first draw, or for rows
        // beyond it, it falls back to row * ROW_H.
        int top = row < rowStart.length ? rowStart[row] : row * ROW_H;
        return dy + 8 + top - scroll;
    }

    /** Axis-aligned one-pixel line between two points. */
    private void line(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2, int color) {
        // fill treats the far corner as exclusive, so 1 is added to include the end point.
        graphics.fill(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2) + 1, Math.max(y1, y2) + 1, color);
    }

    /**
     * Lays out the chart, draws transitions first and then steps over them, and records a hit box
     * for each.
     */
    private void drawChart(GuiGraphicsExtractor graphics, Font font) {
        hits.clear();
        Map<Integer, int[]> cells = layout();
        int maxCol = cells.values().stream().mapToInt(c -> c[1]).max().orElse(0);
        int maxRow = cells.values().stream().mapToInt(c -> c[0]).max().orElse(0);
        int wire = 0xFF6FA8BA;
        // Transitions going back up each get their own lane in a gutter right
        // of the last column.
        int backCount = 0;
        for (GrafcetProgram.Transition t : transitions) {
            int[] sc = cells.get(firstFrom(t));
            int[] tc = t.toIds().isEmpty() ? null : cells.get(t.toIds().iterator().next());
            // A transition counts as backward when its first target is not below its source, so
            // links within one row use the gutter too.
            if (sc != null && tc != null && tc[0] <= sc[0]) backCount++;
        }
        // The gutter starts after the last column, or further left so that all
        // backward lanes fit before the chart's right edge.
        int gutterBase = Math.max(colX(maxCol) + COL_W - STEP * 2 / 5, dx + dw - 8 - backCount * 6);
        int lastColumnX = colX(maxCol);
        // Branch conditions hang below each source step (one per outgoing link,
        // in order): the room grows with the biggest fan-out, for the labels.
        Map<Integer, Integer> branches = new HashMap<>();
        for (GrafcetProgram.Transition t : transitions)
            if (cells.containsKey(firstFrom(t))) branches.merge(firstFrom(t), 1, Integer::sum);
        // A row whose busiest step has n outgoing transitions grows by (n - 1) * 18: three
        // outgoing give 36 and the next row starts at 98. The extra slot gives rowStart an entry
        // past the last row.
        int[] rowExtra = new int[maxRow + 2];
        branches.forEach((id, n) -> {
            int row = cells.get(id)[0];
            rowExtra[row] = Math.max(rowExtra[row], (n - 1) * BAR_GAP);
        });
        rowStart = new int[maxRow + 2];
        for (int r = 1; r < rowStart.length; r++) rowStart[r] = rowStart[r - 1] + ROW_H + rowExtra[r - 1];
        Map<Integer, Integer> outgoing = new HashMap<>();
        Map<Integer, Set<Integer>> lanes = new HashMap<>();
        int backIndex = 0;
        for (int i = 0; i < transitions.size(); i++) {
            GrafcetProgram.Transition t = transitions.get(i);
            // Drawn from the smallest source to the first target.
            int src = firstFrom(t);
            int dst = t.toIds().isEmpty() ? -1 : t.toIds().iterator().next();
            int[] sc = cells.get(src);
            int[] tc = cells.get(dst);
            if (sc == null) continue;
            // k is this transition's position among those leaving the same source, which sets its
            // bar height and lane.
            int k = outgoing.merge(src, 1, Integer::sum) - 1; // outgoing-link order
            int sx = colX(sc[1]);
            int sy = rowY(sc[0]) + STEP; // below the source step's box
            boolean forward = tc != null && tc[0] > sc[0];
            // A forward transition drops along the target column; otherwise the first one leaves
            // straight down and the rest 56 pixels to the right.
            int lane = forward ? colX(tc[1]) : colX(sc[1]) + (k == 0 ? 0 : 56);
            if (forward && tc[1] == sc[1] && k > 0) lane = colX(sc[1]); // straight down in the same column
            Set<Integer> taken = lanes.computeIfAbsent(src, s -> new HashSet<>());
            while (taken.contains(lane)) lane += 10; // keep the lanes of one step apart
            taken.add(lane);
            int barY = sy + 16 + k * BAR_GAP; // one bar per outgoing transition, top to bottom
            boolean selectedOne = !selectedIsStep && selected == i;
            int color = selectedOne ? RlcGui.INK_HEADER : wire;
            line(graphics, sx, sy, sx, sy + 6, color);
            line(graphics, sx, sy + 6, lane, sy + 6, color);
            line(graphics, lane, sy + 6, lane, barY + 8, color);
            if (tc != null) {
                int tx = colX(tc[1]);
                int ty = rowY(tc[0]); // top edge of the target step's box
                if (forward) {
                    line(graphics, lane, barY + 8, lane, ty - 6, color);
                    line(graphics, lane, ty - 6, tx, ty - 6, color);
                    line(graphics, tx, ty - 6, tx, ty, color);
                } else {
                    // Back to an earlier step: over to the right-hand gutter, up
                    // it, then down onto the step from above.
                    int gutter = gutterBase + (backIndex++) * 6;
                    line(graphics, lane, barY + 8, lane, barY + 12, color);
                    line(graphics, lane, barY + 12, gutter, barY + 12, color);
                    line(graphics, gutter, barY + 12, gutter, ty - 8, color);
                    line(graphics, gutter, ty - 8, tx, ty - 8, color);
                    line(graphics, tx, ty - 8, tx, ty, color);
                    // A small arrowhead where it lands on the step (pointing down).
                    graphics.fill(tx - 2, ty - 4, tx + 3, ty - 3, color);
                    graphics.fill(tx - 1, ty - 3, tx + 2, ty - 2, color);
                }
            }
            graphics.fill(lane - 7, barY, lane + 8, barY + 2, selectedOne ? RlcGui.INK_HEADER : RlcGui.INK);
            // A condition counts as valid when Condition.check returns no error; invalid labels
            // are drawn red.
            boolean valid = Condition.check(t.condition()) == null;
            String extra = (t.fromIds().size() > 1 ? " [" + t.from() + "]" : "")
                    + (t.toIds().size() > 1 ? " \u2192" + t.to() : "")
                    + (tc == null ? " \u2192 ?" : "");
            String label = "T" + (i + 1) + " " + t.condition() + extra;
            // Label width is clipped to the room left in the lane's column, or up to the gutter
            // for lanes in or past the last column, never below 20.
            int laneCol = Math.max(0, Math.floorDiv(lane - colX(0), COL_W));
            int labelWidth = lane >= lastColumnX ? gutterBase - lane - STEP * 7 / 10
                    : colX(laneCol) + COL_W - STEP * 3 / 5 - (lane + STEP / 2);
            graphics.text(font, font.plainSubstrByWidth(label, Math.max(20, labelWidth)),
                    lane + 10, barY - 3,
                    valid ? (selectedOne ? RlcGui.INK_HEADER : RlcGui.INK) : RlcGui.INK_RED, false);
            // The hit box covers the bar and the clipped label, matching what the player sees.
            hits.add(new Hit(lane - 8, barY - 5,
                    lane + 10 + Math.max(20, labelWidth), barY + 7, false, i));
        }
        for (GrafcetProgram.Step st : steps) {
            int[] cell = cells.get(st.id());
            // colX gives the centre, so subtracting 10 (STEP / 2) gives the box's left edge.
            int x = colX(cell[1]) - 10;
            int y = rowY(cell[0]);
            boolean active = activeSteps.contains(st.id());
            boolean selectedOne = selectedIsStep && selected == st.id();
            boolean linkTarget = linkMode != 0;
            graphics.fill(x, y, x + STEP, y + STEP, active ? RlcGui.INK_GOLD : 0xFF0F1D24);
            graphics.outline(x, y, STEP, STEP, selectedOne ? 0xFFFFFFFF : (linkTarget ? RlcGui.INK_GREEN : RlcGui.INK_HEADER));
            if (st.initial()) graphics.outline(x + 2, y + 2, STEP - 4, STEP - 4,
                    active ? RlcGui.INK_DARK : RlcGui.INK_HEADER); // initial step: a second frame
            graphics.centeredText(font, String.valueOf(st.id()), x + STEP / 2, y + 6,
                    active ? RlcGui.INK_DARK : RlcGui.INK);
            if (active) {
                graphics.fill(x + STEP / 2 - 2, y + STEP - 5, x + STEP / 2 + 2, y + STEP - 2,
                        0xFFC0201A); // active marker
            }
            // Actions are shown in a box to the right of the step.
            String act = actions(st);
            if (!act.isEmpty()) {
                int ax = x + STEP + 6;
                // A step in the last column may widen its box up to the gutter.
                int aw = cell[1] == maxCol ? Math.max(80, gutterBase - ax - 6) : 80;
                line(graphics, x + STEP, y + 10, ax, y + 10, wire);
                graphics.fill(ax, y + 3, ax + aw, y + 17, RlcGui.TRACK_COLOR);
                graphics.outline(ax, y + 3, aw, 14, RlcGui.BAR_FRAME);
                // Red when an assignment or text is invalid.
                boolean valid = Condition.checkAssignments(st.channels()) == null
                        && Condition.checkAssignments(st.outputs()) == null
                        && Condition.checkTexts(st.texts()) == null;
                graphics.text(font, font.plainSubstrByWidth(act, aw - 5), ax + 3, y + 6,
                        valid ? (active ? RlcGui.INK_GOLD : RlcGui.INK_FAINT) : RlcGui.INK_RED, false);
            }
            hits.add(new Hit(x - 2, y - 2, x + STEP + 2, y + STEP + 2, true, st.id()));
        }
        // hscroll is added back because gutterBase was computed in scrolled screen coordinates,
        // giving the width in unscrolled terms for the scroll limits.
        contentWidth = gutterBase + backCount * 6 + hscroll - dx + 10;
        // Height runs to the bottom of the last row plus its extra room and one step height.
        contentHeight = rowStart[maxRow] + ROW_H + rowExtra[maxRow] + STEP;
        if (linkMode != 0) {
            // Hint bar along the top of the chart.
            graphics.fill(dx + 1, dy + 1, dx + dw - 1, dy + 13, 0xE0061015);
            graphics.text(font, font.plainSubstrByWidth(tr("link_hint").getString(), dw - 8), dx + 4, dy + 3, RlcGui.INK_GREEN, false);
        }
    }

    /** One status line, "valid" or the parse error, clipped to the panel width. */
    private void status(GuiGraphicsExtractor graphics, Font font, Condition.ParseException error, int y) {
        Component text = error == null ? tr("valid")
                : Component.translatable("rlc.grafcet.err." + error.key, error.arg);
        fit(graphics, font, text, ex, y, ew,
                error == null ? RlcGui.INK_GREEN : 0xFFB02020);
    }

    /**
     * Truncates to fit maxWidth with a trailing "…"; if even the ellipsis does not fit, only the
     * ellipsis is drawn.
     */
    private static void fit(GuiGraphicsExtractor graphics, Font font, Component text, int x, int y, int maxWidth, int color) {
        String full = text.getString();
        String shown = font.width(full) <= maxWidth ? full
                : font.plainSubstrByWidth(full, Math.max(0, maxWidth - font.width("\u2026"))) + "\u2026";
        graphics.text(font, shown, x, y, color, false);
    }

    /**
     * Draws the panel, the clipped chart, the tooltip, editor labels and help text, then the
     * widgets and finally the key bar on top.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        Font font = this.font();
        RlcGui.panel(graphics, left, top, panelWidth, panelHeight);
        RlcGui.ribbon(graphics, font, automatonName.isBlank() ? getTitle()
                : getTitle().copy().append(" \u2014 " + automatonName),
                left + panelWidth / 2, top - 9, panelWidth - 20);
        graphics.text(font, tr("name_label"), ex, top + 29, RlcGui.INK, false);
        graphics.fill(dx, dy, dx + dw, dy + dh, 0x22FFFFFF);
        graphics.outline(dx, dy, dw, dh, RlcGui.BAR_FRAME);
        // The scissor keeps scrolled parts of the chart inside the frame.
        graphics.enableScissor(dx + 1, dy + 1, dx + dw - 1, dy + dh - 1);
        drawChart(graphics, font);
        graphics.disableScissor();
        // Hovering a transition shows it in full.
        if (inChart(mouseX, mouseY) && linkMode == 0) {
            for (Hit hit : hits) {
                // The index check skips hits from a frame drawn before a transition was deleted.
                if (!hit.step() && hit.contains(mouseX, mouseY) && hit.index() < transitions.size()) {
                    GrafcetProgram.Transition t = transitions.get(hit.index());
                    graphics.setTooltipForNextFrame(Component.literal("T" + (hit.index() + 1) + "  "
                            + t.from() + " \u2192 " + t.to() + "\n" + t.condition()), mouseX, mouseY);
                    break;
                }
            }
        }
        // Matches the split computed in lists(), so the headings line up with the two lists.
        int opsListX = ex + (int) (ew * 0.62) + 4;
        if (selected >= 0 && selectedIsStep && step(selected) != null) {
            GrafcetProgram.Step s = step(selected);
            fit(graphics, font, tr("step_title", selected), ex, dy, ew - 70, RlcGui.INK_HEADER);
            fit(graphics, font, tr("channels"), ex, dy + 32, ew, RlcGui.INK);
            fit(graphics, font, tr("outputs"), ex, dy + 60, ew, RlcGui.INK);
            fit(graphics, font, tr("texts"), ex, dy + 88, ew, RlcGui.INK);
            fit(graphics, font, tr(op ? "command" : "command_not_op"), ex, dy + 116, ew, RlcGui.INK);
            Condition.ParseException error = Condition.checkAssignments(s.channels());
            if (error == null) error = Condition.checkAssignments(s.outputs());
            if (error == null) error = Condition.checkTexts(s.texts());
            status(graphics, font, error, dy + 144);
            fit(graphics, font, tr("list.available"), ex, dy + 154, opsListX - ex - 6, RlcGui.INK);
            fit(graphics, font, tr("list.ops"), opsListX, dy + 154, (ex + ew) - opsListX, RlcGui.INK);
        } else if (selected >= 0 && selected < transitions.size()) {
            fit(graphics, font, tr("transition_title", selected + 1), ex, dy, ew - 146, RlcGui.INK_HEADER);
            fit(graphics, font, tr("from"), ex, dy + 14, (ew - 4) / 2, RlcGui.INK);
            fit(graphics, font, tr("to"), ex + (ew - 4) / 2 + 4, dy + 14,
                    (ex + ew) - (ex + (ew - 4) / 2 + 4), RlcGui.INK);
            fit(graphics, font, tr("condition"), ex, dy + 46, ew, RlcGui.INK);
            status(graphics, font, Condition.check(transitions.get(selected).condition()), dy + 76);
            fit(graphics, font, tr("list.vars"), ex, dy + 88, opsListX - ex - 6, RlcGui.INK);
            fit(graphics, font, tr("list.ops"), opsListX, dy + 88, (ex + ew) - opsListX, RlcGui.INK);
        }
        int y = sideTextY;
        for (FormattedCharSequence line : sideText) {
            // Stop before the button row at the bottom.
            if (y > top + panelHeight - 32) break;
            graphics.text(font, line, ex, y, RlcGui.INK_FAINT, false);
            y += 10;
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        keyBar.render(graphics, font, mouseX, mouseY);
    }

    /**
     * The game keeps running behind the screen, so status keeps changing while editing.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Half-open rectangle hit box; when step is true index is a step id, otherwise a transition
     * index.
     */
    private record Hit(int x1, int y1, int x2, int y2, boolean step, int index) {
        boolean contains(double x, double y) {
            return x >= x1 && x < x2 && y >= y1 && y < y2;
        }
    }
}
