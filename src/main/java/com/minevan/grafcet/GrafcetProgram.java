/*
 * Holds a Grafcet program as two lists, steps and transitions, each with a Mojang codec for saving
 * and loading. Transitions refer to steps through free-text id lists, which parseIds turns into
 * integers on every call. sanitized() builds a bounded copy: it filters, deduplicates and sorts
 * the steps, caps the transitions, and trims every text field. The codecs and constructors do no
 * checking, so callers apply sanitized() to enforce the limits.
 */
package com.minevan.grafcet;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A stored Grafcet program: steps and transitions.
 */
public record GrafcetProgram(List<Step> steps, List<Transition> transitions) {

    /** Caps applied by {@link #sanitized()}. */
    public static final int MAX_STEPS = 64;
    public static final int MAX_TRANSITIONS = 128;
    public static final int MAX_STEP_ID = 999;

    /** One step. {@link #sanitized()} keeps ids 0..999. */
    public record Step(int id, boolean initial, boolean output,
            String channels, String outputs, String texts, String command) {
        /**
         * Only id is required when decoding; a missing flag decodes as false and a missing text
         * field as an empty string.
         */
        public static final Codec<Step> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("id").forGetter(Step::id),
                Codec.BOOL.optionalFieldOf("initial", false).forGetter(Step::initial),
                Codec.BOOL.optionalFieldOf("output", false).forGetter(Step::output),
                Codec.STRING.optionalFieldOf("channels", "").forGetter(Step::channels),
                Codec.STRING.optionalFieldOf("outputs", "").forGetter(Step::outputs),
                Codec.STRING.optionalFieldOf("texts", "").forGetter(Step::texts),
                Codec.STRING.optionalFieldOf("command", "").forGetter(Step::command)
        ).apply(i, Step::new));

        /** Channel assignment targets, in order. */
        public List<String> channelList() {
            // The targets come from Condition.assignments parsing the raw channels text, so this
            // list is rebuilt on each call.
            List<String> out = new ArrayList<>();
            for (var a : Condition.assignments(channels)) out.add(a.target());
            return out;
        }

        /** Output assignment targets, in order. */
        public List<String> outputList() {
            List<String> out = new ArrayList<>();
            for (var a : Condition.assignments(outputs)) out.add(a.target());
            return out;
        }

        // Copy-withers.
        public Step withInitial(boolean v) { return new Step(id, v, output, channels, outputs, texts, command); }
        public Step withOutput(boolean v) { return new Step(id, initial, v, channels, outputs, texts, command); }
        public Step withChannels(String v) { return new Step(id, initial, output, v, outputs, texts, command); }
        public Step withOutputs(String v) { return new Step(id, initial, output, channels, v, texts, command); }
        public Step withTexts(String v) { return new Step(id, initial, output, channels, outputs, v, command); }
        public Step withCommand(String v) { return new Step(id, initial, output, channels, outputs, texts, v); }
    }

    /**
     * One transition. {@code from}/{@code to} are lists of step ids, see {@link #parseIds}.
     */
    public record Transition(String from, String to, String condition) {
        public static final Codec<Transition> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.optionalFieldOf("from", "").forGetter(Transition::from),
                Codec.STRING.optionalFieldOf("to", "").forGetter(Transition::to),
                Codec.STRING.optionalFieldOf("condition", "").forGetter(Transition::condition)
        ).apply(i, Transition::new));

        /**
         * Both id sets are parsed again from the stored strings each time, so from "X1, X3" gives
         * {1, 3}.
         */
        public Set<Integer> fromIds() { return parseIds(from); }
        public Set<Integer> toIds() { return parseIds(to); }

        // Copy-withers.
        public Transition withFrom(String v) { return new Transition(v, to, condition); }
        public Transition withTo(String v) { return new Transition(from, v, condition); }
        public Transition withCondition(String v) { return new Transition(from, to, v); }
    }

    /**
     * A missing steps or transitions key decodes as an empty list, so an empty tag yields an empty
     * program.
     */
    public static final Codec<GrafcetProgram> CODEC = RecordCodecBuilder.create(i -> i.group(
            Step.CODEC.listOf().optionalFieldOf("steps", List.of()).forGetter(GrafcetProgram::steps),
            Transition.CODEC.listOf().optionalFieldOf("transitions", List.of()).forGetter(GrafcetProgram::transitions)
    ).apply(i, GrafcetProgram::new));

    /** Example program: X1 -> (entree) -> X2 -> (t>3s) -> X1. */
    public static GrafcetProgram example() {
        return new GrafcetProgram(
                List.of(new Step(1, true, false, "", "", "", ""),
                        new Step(2, false, true, "", "", "", "")),
                List.of(new Transition("1", "2", "entree"),
                        new Transition("2", "1", "t>3s")));
    }

    /** Step ids separated by commas, semicolons or whitespace, with an optional X prefix; invalid parts are skipped. */
    public static Set<Integer> parseIds(String s) {
        // The LinkedHashSet keeps first-seen order and drops repeats, so "1 1 2" gives {1, 2}.
        Set<Integer> ids = new LinkedHashSet<>();
        // Runs of separators split as one, but a leading separator leaves an empty first part. For
        // " X2;x5, a" the parts are "", "X2", "x5" and "a". The empty part is skipped, "a" fails
        // to parse, and the result is {2, 5}.
        for (String part : s.split("[,;\\s]+")) {
            String p = part.strip();
            // Only one prefix letter is removed, so "XX3" becomes "X3", fails to parse and is
            // dropped.
            if (p.startsWith("X") || p.startsWith("x")) p = p.substring(1);
            try { if (!p.isEmpty()) ids.add(Integer.parseInt(p)); } catch (NumberFormatException ignored) {}
        }
        return ids;
    }

    /** The step with that id; null when the program has none. */
    public Step step(int id) {
        // A linear scan that returns the first match, which matters only for unsanitized programs
        // where ids can repeat.
        for (Step s : steps) if (s.id() == id) return s;
        return null;
    }

    /** Strips and truncates to {@code max} characters; null becomes empty. */
    private static String cut(String s, int max) {
        // Stripping happens before the length check, so surrounding spaces do not count toward the
        // cap.
        String v = s == null ? "" : s.strip();
        return v.length() > max ? v.substring(0, max) : v;
    }

    /**
     * A copy clamped to the caps: steps with ids in 0..999 (first duplicate id
     * wins), sorted by id, transitions in order, and free-text fields trimmed
     * (steps 128/128/512/256, transitions 64/64/256).
     */
    public GrafcetProgram sanitized() {
        List<Step> cleanSteps = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        for (Step s : steps) {
            // seen.add runs last, so an out-of-range id or a step past the cap never marks its id
            // as seen. Input ids 5, 1000, 5, 2 keep 5 and 2, since 1000 is out of range and the
            // second 5 is a duplicate.
            if (cleanSteps.size() < MAX_STEPS && s.id() >= 0 && s.id() <= MAX_STEP_ID
                    && seen.add(s.id()))
                cleanSteps.add(new Step(s.id(), s.initial(), s.output(),
                        cut(s.channels(), 128), cut(s.outputs(), 128),
                        cut(s.texts(), 512), cut(s.command(), 256)));
        }
        // Sorting runs after deduplication, so "first duplicate wins" refers to input order, not
        // id order. The kept ids 5 and 2 from the example end as 2, 5.
        cleanSteps.sort((a, b) -> Integer.compare(a.id(), b.id()));
        List<Transition> cleanTransitions = new ArrayList<>();
        for (Transition t : transitions) {
            // Transitions are capped by position only; their from and to ids are not checked
            // against the kept steps.
            if (cleanTransitions.size() >= MAX_TRANSITIONS) break;
            cleanTransitions.add(new Transition(
                    cut(t.from(), 64), cut(t.to(), 64), cut(t.condition(), 256)));
        }
        // Both returned lists are unmodifiable copies.
        return new GrafcetProgram(List.copyOf(cleanSteps), List.copyOf(cleanTransitions));
    }
}
