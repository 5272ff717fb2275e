package com.minevan.grafcet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Renames the name and channel references written in a Grafcet program's
 * fields, and lists them.
 */
public final class ProgramRefs {
    private ProgramRefs() {}

    /** An assignment command line: {@code name := expr}, {@code name += expr} or {@code name -= expr}. */
    public static final Pattern ASSIGN =
            Pattern.compile("^\\s*\"?([\\p{L}\\p{N}_ ]+?)\"?\\s*(:=|\\+=|-=)\\s*(.+)$");

    /** Is this char part of an unquoted reference token? */
    private static boolean wordChar(char ch) {
        // The colon counts as a word character, so "a:b" forms one token. isName then rejects it
        // and it is copied unchanged.
        return Character.isLetterOrDigit(ch) || ch == '_' || ch == ':';
    }

    /** Renameable leaf words: not reserved, not starting with a digit, without a colon. */
    private static boolean isName(String word) {
        String w = word.toLowerCase(Locale.ROOT);
        // Callers pass only non-empty words; charAt(0) would throw on an empty one.
        return !Condition.isReserved(w) && !Character.isDigit(w.charAt(0)) && !w.contains(":");
    }

    /**
     * Rebuilds an expression with every name and @-channel reference mapped
     * through {@code rename}. Keys are lowercased, channels with the @ prefix;
     * a null result keeps the original spelling. Quoted text, numbers,
     * keywords and operators are copied verbatim.
     */
    static String renameExpression(String src, UnaryOperator<String> rename) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < src.length()) {
            char ch = src.charAt(i);
            // An unterminated quote copies everything to the end of the string.
            if (ch == '"') {   // quoted text: copy through to the closing quote
                int end = src.indexOf('"', i + 1);
                end = end < 0 ? src.length() : end + 1;
                out.append(src, i, end);
                i = end;
                continue;
            }
            // Names start with a letter, '_' or ':'. Channel tokens start with '@' and may also
            // contain '-'.
            if (ch == '@' || (wordChar(ch) && !Character.isDigit(ch))) {
                int j = ch == '@' ? i + 1 : i;
                while (j < src.length() && (wordChar(src.charAt(j))
                        || (ch == '@' && src.charAt(j) == '-'))) j++;  // channel tokens may contain '-'
                String token = src.substring(i, j);
                boolean channel = ch == '@';
                String bare = channel ? token.substring(1) : token;
                // A lone '@', a reserved word, a digit-led word or a word with a colon is copied
                // as written.
                if (bare.isEmpty() || (!channel && !isName(bare))) { out.append(token); i = j; continue; }
                String key = (channel ? "@" : "") + bare.toLowerCase(Locale.ROOT);
                String replaced = rename.apply(key);
                // The replacement is written as returned, so the original letter case is lost.
                // Only a null result keeps the original spelling.
                out.append(replaced != null ? (channel ? "@" + replaced : replaced) : token);
                i = j;
                continue;
            }
            // Letters after digits stay in the literal, so in "t>3s" only "t" is offered for
            // renaming and "3s" is kept.
            if (Character.isDigit(ch)) {   // whole numeric literal, never split
                int j = i;
                while (j < src.length() && Character.isLetterOrDigit(src.charAt(j))) j++;  // e.g. 3s
                out.append(src, i, j);
                i = j;
                continue;
            }
            out.append(ch);  // operators and spacing, verbatim
            i++;
        }
        return out.toString();
    }

    /**
     * Renames inside a message template: every {} placeholder is rebuilt as an
     * expression, except those naming a text variable; text outside
     * placeholders is kept.
     */
    public static String renameTemplate(String template, UnaryOperator<String> rename) {
        StringBuilder out = new StringBuilder();
        // Placeholders do not nest: "{a{b}}" matches "{a{b}" and leaves the final "}" as plain
        // text. An unmatched "{" is kept as text.
        Matcher m = Pattern.compile("\\{([^}]*)}").matcher(template);
        int last = 0;
        while (m.find()) {
            out.append(template, last, m.start());
            String inner = m.group(1);
            // A placeholder naming a text variable is kept exactly, spacing included.
            boolean textVar = Condition.TEXT_VARS.contains(inner.strip().toLowerCase(Locale.ROOT));
            out.append('{').append(textVar ? inner : renameExpression(inner, rename)).append('}');
            last = m.end();
        }
        return out.append(template.substring(last)).toString();
    }

    /** Renames an assignment target, keeping unmapped names verbatim. */
    private static String renameTarget(String target, boolean channel, UnaryOperator<String> rename) {
        String key = (channel ? "@" : "") + target.toLowerCase(Locale.ROOT);
        String replaced = rename.apply(key);
        return replaced != null ? replaced : target;
    }

    /**
     * Rebuilds the field in a normalized form: "target=expr" entries joined by ", ", so the
     * original separators and spacing are not kept. For channels the key carries '@', but the
     * replacement is written without it.
     */
    private static String renameAssignments(String field, boolean channels,
                                             UnaryOperator<String> rename) {
        List<String> parts = new ArrayList<>();
        for (var a : Condition.assignments(field)) {
            String target = renameTarget(a.target(), channels, rename);
            parts.add(a.expression() == null ? target
                    : target + "=" + renameExpression(a.expression(), rename));
        }
        return String.join(", ", parts);
    }

    private static String renameTexts(String field, UnaryOperator<String> rename) {
        List<String> parts = new ArrayList<>();
        for (var a : Condition.texts(field))
            parts.add(renameTarget(a.target(), false, rename) + " = "
                    + renameTemplate(a.expression(), rename));
        return String.join("; ", parts);
    }

    /** Command lines: ":=/+=/-=" lines get their target and expression
     *  renamed; lines whose first word contains ':' get the rest renamed as a
     *  template; other lines are kept. */
    private static String renameCommands(String field, UnaryOperator<String> rename) {
        List<String> parts = new ArrayList<>();
        // Every ';' ends a line, including one inside quotes. Blank lines are dropped and the rest
        // are rejoined with "; ".
        for (String entry : field.split(";")) {
            String line = entry.strip();
            if (line.isEmpty()) continue;
            Matcher m = ASSIGN.matcher(line);
            if (m.matches()) {
                String target = renameTarget(m.group(1).strip(), false, rename);
                // The operator is rewritten with single spaces on each side, whatever spacing was
                // written.
                parts.add(target + " " + m.group(2) + " " + renameExpression(m.group(3), rename));
            } else if (!line.startsWith("/") && line.indexOf(' ') > 0
                    && line.substring(0, line.indexOf(' ')).contains(":")) {
                // Lines starting with '/' are kept as written. For a first word containing ':',
                // that word is kept and the rest of the line is renamed as a template.
                int space = line.indexOf(' ');
                parts.add(line.substring(0, space) + " "
                        + renameTemplate(line.substring(space + 1), rename));
            } else {
                parts.add(line);
            }
        }
        return String.join("; ", parts);
    }

    /** Returns the program with every reference renamed by {@code rename}
     *  (lowercased keys, @ prefix on channels; a null result keeps the
     *  original spelling). */
    public static GrafcetProgram rename(GrafcetProgram program, UnaryOperator<String> rename) {
        List<GrafcetProgram.Step> steps = new ArrayList<>();
        for (var s : program.steps())
            steps.add(new GrafcetProgram.Step(s.id(), s.initial(), s.output(),
                    renameAssignments(s.channels(), true, rename),
                    renameAssignments(s.outputs(), false, rename),
                    renameTexts(s.texts(), rename),
                    renameCommands(s.command(), rename)));
        List<GrafcetProgram.Transition> transitions = new ArrayList<>();
        for (var t : program.transitions())
            transitions.add(new GrafcetProgram.Transition(t.from(), t.to(),
                    renameExpression(t.condition(), rename)));
        return new GrafcetProgram(List.copyOf(steps), List.copyOf(transitions));
    }

    /** Map rename; blank targets are ignored and other characters than
     *  letters, digits and '_' become '_'. */
    public static GrafcetProgram rename(GrafcetProgram program, Map<String, String> renames) {
        // A blank or missing mapping keeps the original name. Otherwise "Pump 2!" becomes
        // "Pump_2_".
        return rename(program, key -> {
            String to = renames.get(key);
            return to == null || to.isBlank() ? null
                    : to.strip().replaceAll("[^\\p{L}\\p{N}_]", "_");
        });
    }

    /** Lowercased references written into any name-bearing field, derived
     *  from the rename pass itself. */
    public static Set<String> references(GrafcetProgram program) {
        Set<String> out = new TreeSet<>();
        // The callback records each key and returns null, so nothing changes and the renamed copy
        // is discarded. Keys come back sorted, deduplicated and lowercased, channels with '@'.
        // Assignment targets count even when no expression reads them.
        rename(program, key -> { out.add(key); return null; });
        return out;
    }
}
