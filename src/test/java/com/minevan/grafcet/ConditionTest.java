/*
 * Checks the condition-expression language end to end: parse turns text into a node that eval
 * computes through a Context, check and the field checks return a ParseException or null instead
 * of throwing, and assignments, texts and render split and fill the action and text fields. One
 * fixed context record supplies every read, so each table row is just an expression and its
 * expected integer.
 */
package com.minevan.grafcet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/** The expression grammar, its readings, its errors, and the fields built on it. */
class ConditionTest {
    /** Values by key, texts of bits, rising edges and the step time, as a grafcet's tick gives them. */
    private record Ctx(Map<String, Integer> values, Map<String, String> texts, Set<String> edges, long stepTicks)
            implements Condition.Context {
        /**
         * Any key missing from the map reads as 0, so an inactive step such as X2 evaluates to 0
         * rather than failing.
         */
        public int value(Condition.Var v) { return values.getOrDefault(v.key(), 0); }
        public boolean edge(Condition.Var v) { return edges.contains(v.key()); }
        /**
         * Gives null for a bit with no text; only BIT:door has one, which is what the text
         * comparisons below exercise.
         */
        public String text(Condition.Var v) { return texts.get(v.key()); }
    }

    /**
     * Keys are KIND:name in lower case; the 61 step ticks are what {t} renders as in the fields
     * test.
     */
    private static final Ctx CTX = new Ctx(Map.of("INPUT:back", 15, "INPUT:left", 3, "STEP:1", 1,
            "CHANNEL:bus", 9, "BIT:pump", 4, "BIT:x", 7), Map.of("BIT:door", "Alice"), Set.of("BIT:pump"), 61);

    /**
     * Each row is an expression and its expected value as a decimal string; the expression is the
     * failure message, so a failing row names itself, while a parse error fails the whole test.
     */
    private static void evaluates(String[][] table, Ctx ctx) throws Condition.ParseException {
        for (String[] row : table) assertEquals(Integer.parseInt(row[1]), Condition.parse(row[0]).eval(ctx), row[0]);
    }

    /** Precedence and associativity, every operator spelling, division by zero, duration units. */
    @Test
    void operators() throws Condition.ParseException {
        // Traces: "1 or 0 and 0" gives 1, so and binds tighter; "7/2*2" gives 6 because integer
        // division runs left to right (7/2 = 3, 3*2 = 6); "1min" gives 1200, so a second is 20
        // ticks; an 11-digit literal clamps to Integer.MAX_VALUE.
        evaluates(new String[][] {
                {"1+2*3", "7"}, {"(1+2)*3", "9"}, {"10-3-2", "5"}, {"7/2*2", "6"}, {"7%3", "1"},
                {"5/0", "0"}, {"5%0", "0"}, {"-2*-3", "6"}, {"1+1 = 2", "1"}, {"not 0 = 5", "1"},
                {"1 or 0 and 0", "1"}, {"1 | 0 & 0", "1"}, {"1 && 0", "0"}, {"1 || 0", "1"}, {"1 . 0", "0"},
                {"!1", "0"}, {"~0", "1"}, {"¬0", "1"}, {"vrai et non faux", "1"}, {"faux ou non vrai", "0"},
                {"1 <> 2", "1"}, {"2 == 2", "1"}, {"2 <= 2", "1"}, {"3 >= 4", "0"}, {"1 != 1", "0"},
                {"2 < 1", "0"}, {"2 > 1", "1"}, {"\"\"", "0"}, {"\"a\"", "1"},
                {"1min", "1200"}, {"3m", "3600"}, {"2H", "144000"}, {"1sec", "20"}, {"5ticks", "5"},
                {"99999999999", String.valueOf(Integer.MAX_VALUE)},
        }, CTX);
    }

    /** Faces, Xn, bits, @channels, t, ^ edges and text comparisons read through the context. */
    @Test
    void reads() throws Condition.ParseException {
        // "entrée + Gauche" is 15 + 3 = 18, so the accented face reads INPUT:back; door = "ALICE"
        // shows text comparison ignores case, and pump = "4" compares a number with its text.
        evaluates(new String[][] {
                {"entrée + Gauche", "18"}, {"X01", "1"}, {"x2", "0"}, {"x", "7"}, {"@Bus", "9"}, {"Pump * 2", "8"},
                {"^Pump and not ^door", "1"}, {"↑pump", "1"}, {"^(pump)", "1"},
                {"door = \"ALICE\"", "1"}, {"door != \"bob\"", "1"}, {"door != \"\"", "1"}, {"door = 0", "0"}, {"pump = \"4\"", "1"},
        }, CTX);
        // A step time beyond int range clamps to Integer.MAX_VALUE instead of wrapping negative.
        assertEquals(Integer.MAX_VALUE, Condition.parse("t").eval(new Ctx(Map.of(), Map.of(), Set.of(), Long.MAX_VALUE)));

        // Edges are gathered through every operator, and count as reads.
        Set<String> edges = new TreeSet<>(), reads = new TreeSet<>();
        // "^entree" reaches INPUT:back without the accent, and "-^X2" shows an edge under unary
        // minus is still collected.
        Condition.Node node = Condition.parse("not ^Pump or ^@Bus and -^X2 + ^entree = door");
        node.collectEdges(edges);
        node.collectReads(reads);
        assertEquals(Set.of("BIT:pump", "CHANNEL:bus", "STEP:2", "INPUT:back"), edges);
        // Reads are the edges plus BIT:door, the only plain read.
        assertEquals(Set.of("BIT:pump", "CHANNEL:bus", "STEP:2", "INPUT:back", "BIT:door"), reads);

        // A reserved name is exactly one that an expression never reads as a bit.
        for (String name : List.of("Entrée", " X01 ", "T", "Et", "top", "x", "xa1", "t2", "Pump")) {
            Set<String> read = new TreeSet<>();
            // A name is parsed only if check accepts it; a name that fails, or that reads anything
            // other than its own bit, leaves read unequal to the set below, so isReserved must say
            // true.
            if (Condition.check(name) == null) Condition.parse(name).collectReads(read);
            boolean bit = read.equals(Set.of("BIT:" + name.strip().toLowerCase(Locale.ROOT)));
            assertEquals(!bit, Condition.isReserved(name), name);
        }
    }

    /** Each error key a user can reach, with its argument ("end" is the editor test's). */
    @Test
    void parseErrors() {
        // Rows are input, expected key and expected argument; a 20-digit literal is a number
        // error, unlike the 11-digit one that clamps, and "^t" is refused because t takes no edge.
        String[][] table = {
                {"", "empty", ""}, {"a $ b", "char", "$"}, {"\"abc", "quote", "\"abc"}, {"@ and a", "channel", "@"},
                {"3x", "number", "3x"}, {"99999999999999999999", "number", "99999999999999999999"},
                {"x99999999999", "number", "x99999999999"},
                {"^t", "edge", ""}, {"(a or b", "paren", ""}, {"(a b)", "paren", "b"},
                {"a < b < c", "unexpected", "<"}, {"+1", "unexpected", "+"},
        };
        for (String[] row : table) {
            Condition.ParseException e = Condition.check(row[0]);
            assertEquals(row[1] + "|" + row[2], e.key + "|" + e.arg, row[0]);
        }
        // Null text is reported like empty text.
        assertEquals("empty", Condition.check(null).key);
        // Both field checks return null when every entry is valid; an entry with nothing before
        // '=' reports target with '=' as argument.
        assertEquals("target|=", key(Condition.checkAssignments("lamp, = 5")));
        assertEquals("number|3x", key(Condition.checkAssignments("lamp; @bus = 3x")));
        assertNull(Condition.checkAssignments("lamp; @bus = 9"));
        assertEquals("target|=", key(Condition.checkTexts("= hi")));
        // An unclosed brace reports the text from '{' to the end, while a stray closing brace, as
        // in the last case, is accepted.
        assertEquals("brace|{a", key(Condition.checkTexts("b = {heure} {a")));
        assertEquals("number|3x", key(Condition.checkTexts("b = {Heure}, {3x}")));
        assertNull(Condition.checkTexts("b = {Heure} ok }"));
    }

    /**
     * Joins key and argument as the table does, so a mismatch shows both at once.
     */
    private static String key(Condition.ParseException e) {
        return e.key + "|" + e.arg;
    }

    /** Assignment and text fields split into entries; a template renders text words, expressions and codes. */
    @Test
    void fields() {
        // Targets are trimmed, lower-cased and lose '@' or quotes; ';' and ',' both separate, an
        // entry without '=' gets a null expression, and only the first '=' splits, so flag keeps
        // "x = 2".
        assertEquals(List.of(new Condition.Assignment("bus", "9"), new Condition.Assignment("my lamp", null),
                        new Condition.Assignment("flag", "x = 2")),
                Condition.assignments(" @Bus = 9 ; \"My Lamp\" , flag = x = 2"));
        // Texts split only on ';', so "a, b" stays one value, and a bare Title gets "" rather than
        // null.
        assertEquals(List.of(new Condition.Assignment("board", "a, b"), new Condition.Assignment("title", ""),
                        new Condition.Assignment("my board", "{x}")),
                Condition.texts("Board = a, b; Title;\"My Board\" = {x}"));
        // Trace: "&C" becomes "§c", {t} gives 61, " Heure " is trimmed and lower-cased before the
        // word lookup returns 06:00, {Door} gives Alice, the unparsable {a and} renders "?", "&z"
        // stays as typed and the unclosed "{x" stays literal.
        assertEquals("§cT=61 06:00 Alice? &z {x", Condition.render("&CT={t} { Heure } {Door}{a and} &z {x", CTX,
                w -> w.equals("heure") ? "06:00" : null));
    }
}
