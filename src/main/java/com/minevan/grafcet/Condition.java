package com.minevan.grafcet;

import java.util.Set;

/**
 * Conditions, assignments and output texts of a chart.
 *
 * An expression is a small arithmetic/boolean grammar:
 *
 * <pre>
 *   expr    := or
 *   or      := and ( "or" and )*
 *   and     := not ( "and" not )*
 *   not     := "not" not | compare
 *   compare := additive ( ( "=" | "!=" | "<" | ">" | "<=" | ">=" ) additive )?
 *   additive:= multiplicative ( ( "+" | "-" ) multiplicative )*
 *   multiplicative := unary ( ( "*" | "/" | "%" ) unary )*
 *   unary   := "-" unary | "^" primary | primary
 *   primary := "(" expr ")" | number | "true" | "false" | string | "@" channel | word
 * </pre>
 *
 * A word is {@code t} (ticks spent in the current step), a face word, {@code Xn}
 * (activity of step n) or, for anything else, a bit of that name.
 */
public final class Condition {

    private Condition() {
    }

    // ---------- Vocabulary ----------

    /**
     * Face words in French and English, mapped to their canonical English name.
     */
    public static final java.util.Map<String, String> FACES = java.util.Map.ofEntries(
            java.util.Map.entry("entree", "back"), java.util.Map.entry("entrée", "back"),
            java.util.Map.entry("arriere", "back"), java.util.Map.entry("arrière", "back"),
            java.util.Map.entry("in", "back"), java.util.Map.entry("input", "back"),
            java.util.Map.entry("back", "back"),
            java.util.Map.entry("gauche", "left"), java.util.Map.entry("left", "left"),
            java.util.Map.entry("droite", "right"), java.util.Map.entry("right", "right"),
            java.util.Map.entry("dessus", "up"), java.util.Map.entry("haut", "up"),
            java.util.Map.entry("top", "up"), java.util.Map.entry("up", "up"),
            java.util.Map.entry("dessous", "down"), java.util.Map.entry("bas", "down"),
            java.util.Map.entry("bottom", "down"), java.util.Map.entry("down", "down")
    );

    /** Logic keywords and {@code t}: they read as logic, constants or time, not as names. */
    private static final Set<String> KEYWORDS = Set.of(
            "et", "and", "ou", "or", "non", "not", "vrai", "true", "faux", "false", "t");

    /** Face words, step-reference prefixes and logic keywords: not usable as names. */
    public static boolean isReserved(String name) {
        String n = name.strip().toLowerCase(java.util.Locale.ROOT);
        // Every name matched here would be read by word() as time, a face, a keyword or a step,
        // never as a bit. The input is stripped and lowercased first.
        return FACES.containsKey(n) || KEYWORDS.contains(n) || n.matches("x\\d+");
    }

    // ---------- Values readable by an expression ----------

    /** Origin of a readable value. */
    public enum Kind {
        INPUT,      // a face of the block (back, left, right, up, down)
        STEP,       // step activity, written Xn
        CHANNEL,    // a named channel, written @name
        BIT         // any other word
    }

    /** A readable value. */
    public record Var(Kind kind, String name) {
        /** Key of the form {@code KIND:name}, e.g. {@code INPUT:back}. */
        public String key() {
            return kind.name() + ":" + name;
        }

        public static Var fromKey(String key) {
            // Splits at the first ':' only, so a name that itself holds ':' (a word character)
            // survives the round trip through key().
            String[] parts = key.split(":", 2);
            // An unknown kind throws IllegalArgumentException from valueOf; a key without ':'
            // fails on parts[1].
            return new Var(Kind.valueOf(parts[0]), parts[1]);
        }
    }

    // ---------- Evaluation context ----------

    public interface Context {
        /** Numeric value of a variable. */
        int value(Var v);

        /** Whether the variable has a rising edge. */
        boolean edge(Var v);

        /** Ticks spent in the current step — what the {@code t} keyword reads. */
        long stepTicks();

        /**
         * The value as text, or {@code null} when it has none. Defaults to null.
         */
        default String text(Var v) {
            return null;
        }
    }

    // ---------- Expression tree ----------

    public interface Node {
        /**
         * Evaluate to an integer; truth values are 0 or 1.
         */
        int eval(Context c);

        /**
         * The text this expression yields, or null when it is numeric.
         */
        default String textOrNull(Context c) {
            return null;
        }

        /** The text, or the number written out when there is none. */
        default String text(Context c) {
            String t = textOrNull(c);
            return t != null ? t : String.valueOf(eval(c));
        }

        /** Gather the variables read on a rising edge. */
        default void collectEdges(Set<String> into) {
        }

        /** Gather the variables read at all. */
        default void collectReads(Set<String> into) {
        }

        /** Evaluate as a boolean. */
        default boolean test(Context c) {
            return eval(c) != 0;
        }
    }

    /**
     * A string literal: in a condition it is true when it is not empty.
     */
    private record Str(String s) implements Node {
        public int eval(Context c) { return s.isEmpty() ? 0 : 1; }
        @Override public String textOrNull(Context c) { return s; }
    }

    /**
     * A parse error: a message key and its argument.
     */
    public static final class ParseException extends Exception {
        public final String key;
        public final String arg;

        ParseException(String key, String arg) {
            super(key + ": " + arg);
            this.key = key;
            this.arg = arg;
        }
    }

    private record Num(int v) implements Node {
        public int eval(Context c) { return v; }
    }

    private record Read(Var var) implements Node {
        public int eval(Context c) { return c.value(var); }

        @Override public void collectReads(Set<String> into) {
            into.add(var.key());
        }

        /** Only a bit carries text; everything else hands its number back. */
        @Override public String textOrNull(Context c) {
            // With the default Context.text, a bit has no text and compares as a number.
            return var.kind() == Kind.BIT ? c.text(var) : null;
        }
    }

    private record Edge(Var var) implements Node {
        public int eval(Context c) { return c.edge(var) ? 1 : 0; }

        @Override public void collectEdges(Set<String> into) {
            into.add(var.key());
        }

        /**
         * An edge read also counts as a read, so the gathered reads always include the edges.
         */
        @Override public void collectReads(Set<String> into) {
            into.add(var.key());
        }
    }

    /** The ticks spent in the current step — {@code t}. */
    private record Time() implements Node {
        /**
         * A step held longer than Integer.MAX_VALUE ticks reads as Integer.MAX_VALUE instead of
         * wrapping negative.
         */
        public int eval(Context c) { return (int) Math.min(Integer.MAX_VALUE, c.stepTicks()); }
    }

    private record Not(Node a) implements Node {
        public int eval(Context c) { return a.eval(c) == 0 ? 1 : 0; }

        @Override public void collectEdges(Set<String> into) {
            a.collectEdges(into);
        }

        @Override public void collectReads(Set<String> into) {
            a.collectReads(into);
        }
    }

    private record Neg(Node a) implements Node {
        public int eval(Context c) { return -a.eval(c); }

        @Override public void collectEdges(Set<String> into) {
            a.collectEdges(into);
        }

        @Override public void collectReads(Set<String> into) {
            a.collectReads(into);
        }
    }

    private record Bin(String op, Node a, Node b) implements Node {
        public int eval(Context c) {
            switch (op) {
                // Short-circuit: the right side is not evaluated when the left side already
                // decides.
                case "and": return a.eval(c) != 0 && b.eval(c) != 0 ? 1 : 0;
                case "or":  return a.eval(c) != 0 || b.eval(c) != 0 ? 1 : 0;
                case "=":
                case "!=":
                    // Compared as text when either side carries text; two numbers are
                    // compared as numbers below.
                    if (a.textOrNull(c) != null || b.textOrNull(c) != null) {
                        String ta = a.text(c);
                        String tb = b.text(c);
                        // An empty side against a non-empty one differs: false for =, true for !=.
                        if (ta.isEmpty() != tb.isEmpty()) return op.equals("!=") ? 1 : 0;
                        // Case is ignored, so "ON" = "on" is true.
                        boolean same = ta.equalsIgnoreCase(tb);
                        return same == op.equals("=") ? 1 : 0;
                    }
                    break;
                default:
                    break;
            }
            int x = a.eval(c);
            int y = b.eval(c);
            return switch (op) {
                // Sums and products wrap on int overflow.
                case "+" -> x + y;
                case "-" -> x - y;
                case "*" -> x * y;
                // Division and remainder by zero yield 0 instead of throwing ArithmeticException.
                case "/" -> y == 0 ? 0 : x / y;
                case "%" -> y == 0 ? 0 : x % y;
                case ">" -> x > y ? 1 : 0;
                case ">=" -> x >= y ? 1 : 0;
                case "<" -> x < y ? 1 : 0;
                case "<=" -> x <= y ? 1 : 0;
                case "=" -> x == y ? 1 : 0;
                // Only "!=" reaches the default, and only when neither side carries text.
                default -> x != y ? 1 : 0;
            };
        }

        @Override public void collectEdges(Set<String> into) {
            a.collectEdges(into);
            b.collectEdges(into);
        }

        @Override public void collectReads(Set<String> into) {
            a.collectReads(into);
            b.collectReads(into);
        }
    }

    // ---------- Tokenizer ----------

    private enum TokenType {
        LPAREN, RPAREN, AND, OR, NOT, EDGE, CMP, ADD, MUL, WORD, CHANNEL, STRING, NUMBER, TRUE, FALSE
    }

    private record Token(TokenType type, String text) {
    }

    /** Is the character part of a word? Letters, digits, {@code _} and {@code :}. */
    private static boolean wordChar(char ch) {
        return Character.isLetterOrDigit(ch) || ch == '_' || ch == ':';
    }

    private static boolean next(String src, int i, char ch) {
        return i + 1 < src.length() && src.charAt(i + 1) == ch;
    }

    private static java.util.List<Token> lex(String src) throws ParseException {
        java.util.List<Token> out = new java.util.ArrayList<>();
        int i = 0;
        while (i < src.length()) {
            char ch = src.charAt(i);
            if (Character.isWhitespace(ch)) {
                i++;
            } else if (ch == '(' || ch == ')') {
                out.add(new Token(ch == '(' ? TokenType.LPAREN : TokenType.RPAREN, String.valueOf(ch)));
                i++;
            } else if (ch == '.' || ch == '&') {  // "." , "&" and "&&" all mean and
                out.add(new Token(TokenType.AND, String.valueOf(ch)));
                // "&&" is consumed as one token so it does not read as two ands.
                i += (ch == '&' && next(src, i, '&')) ? 2 : 1;
            } else if (ch == '|') { // "|" and "||" mean or
                out.add(new Token(TokenType.OR, "|"));
                i += next(src, i, '|') ? 2 : 1;
            } else if (ch == '!' && next(src, i, '=')) {
                out.add(new Token(TokenType.CMP, "!="));
                i += 2;
            } else if (ch == '!' || ch == '¬' || ch == '~') {   // symbolic not
                out.add(new Token(TokenType.NOT, String.valueOf(ch)));
                i++;
            } else if (ch == '^' || ch == '↑') { // rising edge
                out.add(new Token(TokenType.EDGE, String.valueOf(ch)));
                i++;
            } else if (ch == '<' || ch == '>' || ch == '=') {
                String op;
                if (ch == '<' && next(src, i, '>')) {
                    op = "!=";   // <> is read as !=
                } else if (next(src, i, '=')) {
                    // "==" collapses to "=", while "<=" and ">=" keep both characters.
                    op = ch == '=' ? "=" : ch + "=";
                } else {
                    op = String.valueOf(ch);
                }
                out.add(new Token(TokenType.CMP, op));
                // The advance must match the operator chosen above: two characters for "<>", "<=",
                // ">=" and "==", one otherwise. So "a==b" reads as "=" and leaves b as the next
                // token.
                i += (ch == '<' && next(src, i, '>')) || next(src, i, '=') ? 2 : 1;
            } else if (ch == '+' || ch == '-') {
                out.add(new Token(TokenType.ADD, String.valueOf(ch)));
                i++;
            } else if (ch == '*' || ch == '/' || ch == '%') {
                out.add(new Token(TokenType.MUL, String.valueOf(ch)));
                i++;
            } else if (ch == '"') {
                // Literal text from one quote to the next, kept as written.
                int end = src.indexOf('"', i + 1);
                // There is no escape, so a literal cannot contain '"'. An unclosed quote reports
                // the rest of the source.
                if (end < 0) throw new ParseException("quote", src.substring(i));
                out.add(new Token(TokenType.STRING, src.substring(i + 1, end)));
                i = end + 1;
            } else if (ch == '@') {
                // A channel by its name: word characters and '-' after the sigil.
                int j = i + 1;
                while (j < src.length() && (wordChar(src.charAt(j)) || src.charAt(j) == '-')) j++;
                if (j == i + 1) throw new ParseException("channel", "@");
                out.add(new Token(TokenType.CHANNEL, src.substring(i + 1, j)));
                i = j;
            } else if (Character.isDigit(ch)) {
                // Number, possibly carrying a duration unit (20s, 1min), read by number().
                int j = i;
                while (j < src.length() && Character.isLetterOrDigit(src.charAt(j))) j++;
                out.add(new Token(TokenType.NUMBER, src.substring(i, j)));
                i = j;
            } else if (wordChar(ch)) {
                int j = i;
                while (j < src.length() && wordChar(src.charAt(j))) j++;
                String word = src.substring(i, j);
                // Keywords in French or English; anything else is a word.
                switch (word.toLowerCase(java.util.Locale.ROOT)) {
                    case "et", "and" -> out.add(new Token(TokenType.AND, word));
                    case "ou", "or" -> out.add(new Token(TokenType.OR, word));
                    case "non", "not" -> out.add(new Token(TokenType.NOT, word));
                    case "vrai", "true" -> out.add(new Token(TokenType.TRUE, word));
                    case "faux", "false" -> out.add(new Token(TokenType.FALSE, word));
                    default -> out.add(new Token(TokenType.WORD, word));
                }
                i = j;
            } else {
                throw new ParseException("char", String.valueOf(ch));
            }
        }
        return out;
    }

    // ---------- Parser ----------

    /**
     * Parse an expression; a null or blank one is an error.
     */
    public static Node parse(String src) throws ParseException {
        // Null and blank both fail before lexing, with "empty".
        if (src == null || src.isBlank()) throw new ParseException("empty", "");
        Parser p = new Parser(lex(src));
        Node node = p.or();
        // The parser stops at the first token it cannot place; anything left over is rejected
        // here.
        if (p.pos < p.tokens.size()) {
            throw new ParseException("unexpected", p.tokens.get(p.pos).text());
        }
        return node;
    }

    /** The parse error of an expression, or null when it reads. */
    public static ParseException check(String src) {
        try {
            parse(src);
            return null;
        } catch (ParseException e) {
            return e;
        }
    }

    private static final class Parser {
        final java.util.List<Token> tokens;
        int pos;

        Parser(java.util.List<Token> tokens) {
            this.tokens = tokens;
        }

        Token peek() {
            return pos < tokens.size() ? tokens.get(pos) : null;
        }

        boolean at(TokenType type) {
            Token token = peek();
            return token != null && token.type() == type;
        }

        Token next() throws ParseException {
            // Running out of tokens where one is required, as in "a and", gives "end".
            if (pos >= tokens.size()) throw new ParseException("end", "");
            return tokens.get(pos++);
        }

        Node or() throws ParseException {
            Node left = and();
            while (at(TokenType.OR)) {
                pos++;
                Node right = and();
                left = new Bin("or", left, right);
            }
            return left;
        }

        Node and() throws ParseException {
            Node left = not();
            while (at(TokenType.AND)) {
                pos++;
                Node right = not();
                left = new Bin("and", left, right);
            }
            return left;
        }

        Node not() throws ParseException {
            if (at(TokenType.NOT)) {
                pos++;
                // Not binds looser than a comparison: "not a = b" is not (a = b), and "not not a"
                // nests.
                return new Not(not());
            }
            return comparison();
        }

        Node comparison() throws ParseException {
            Node left = sum();
            // A comparison takes at most one operator, so "a < b < c" stops before the second "<"
            // and parse() rejects it as unexpected.
            if (at(TokenType.CMP)) {
                String op = next().text();
                Node right = sum();
                return new Bin(op, left, right);
            }
            return left;
        }

        Node sum() throws ParseException {
            Node left = term();
            while (at(TokenType.ADD)) {
                String op = next().text();
                Node right = term();
                // Left-associative: "10-3-2" is (10-3)-2 = 5.
                left = new Bin(op, left, right);
            }
            return left;
        }

        Node term() throws ParseException {
            Node left = unary();
            while (at(TokenType.MUL)) {
                String op = next().text();
                Node right = unary();
                // Integer division, left to right: "7/2*2" is 6.
                left = new Bin(op, left, right);
            }
            return left;
        }

        Node unary() throws ParseException {
            // Only "-" works as a prefix; a leading "+" reaches primary() and is rejected as
            // unexpected.
            if (at(TokenType.ADD) && peek().text().equals("-")) {
                pos++;
                return new Neg(unary());
            }
            if (at(TokenType.EDGE)) {
                pos++;
                Node operand = primary();
                // Only a plain read can carry an edge. "^(a)" is accepted because the parentheses
                // yield the read itself, while "^t", "^5" and "^(a or b)" are errors. The reported
                // argument is the token after the operand, or empty at the end.
                if (operand instanceof Read r) return new Edge(r.var());
                throw new ParseException("edge", peek() == null ? "" : peek().text());
            }
            return primary();
        }

        Node primary() throws ParseException {
            Token t = next();
            return switch (t.type()) {
                case LPAREN -> {
                    Node e = or();
                    // A missing ')' reports the token found instead, or empty at the end.
                    if (!at(TokenType.RPAREN))
                        throw new ParseException("paren", peek() == null ? "" : peek().text());
                    pos++;
                    yield e;
                }
                case NUMBER -> new Num(number(t.text()));
                case TRUE -> new Num(1);
                case FALSE -> new Num(0);
                case WORD -> word(t.text());
                case STRING -> new Str(t.text());
                // Channel names are lowercased, as words are in word(), so names do not depend on
                // case.
                case CHANNEL -> new Read(new Var(Kind.CHANNEL, t.text().toLowerCase(java.util.Locale.ROOT)));
                default -> throw new ParseException("unexpected", t.text());
            };
        }

        Node word(String word) throws ParseException {
            String w = word.toLowerCase(java.util.Locale.ROOT);
            // the timer of the step in progress
            if (w.equals("t")) return new Time();
            // face words normalised down to the canonical name
            String face = FACES.get(w);
            if (face != null) {
                return new Read(new Var(Kind.INPUT, face));
            }
            // A bare "x" is a bit, not a step; "x01" and "x1" both read step 1.
            if (w.length() > 1 && w.charAt(0) == 'x' && w.substring(1).chars().allMatch(Character::isDigit)) {
                // Xn reads the activity of step n; the number is normalised (x01 reads step 1). A
                // step number beyond the int range ends in a "number" error.
                try {
                    return new Read(new Var(Kind.STEP, String.valueOf(Integer.parseInt(w.substring(1)))));
                } catch (NumberFormatException e) {
                    throw new ParseException("number", word);
                }
            }
            // Any other word reads a bit of that name.
            return new Read(new Var(Kind.BIT, w));
        }
    }

    /** {@code "15"}, {@code "20s"}, {@code "1min"}, {@code "2h"} — as a count of ticks. */
    static int number(String text) throws ParseException {
        String t = text.toLowerCase(java.util.Locale.ROOT);
        int i = 0;
        while (i < t.length() && Character.isDigit(t.charAt(i))) i++;
        long amount;
        try {
            // No leading digits, or more digits than a long holds, ends in a "number" error.
            amount = Long.parseLong(t.substring(0, i));
        } catch (NumberFormatException e) {
            throw new ParseException("number", text);
        }
        // Units are case-insensitive since the text was lowercased: "20s" is 400 ticks, "1min"
        // 1200 and "2h" 144000.
        long factor = switch (t.substring(i)) {
            case "", "t", "tick", "ticks" -> 1L;
            case "s", "sec" -> 20L;                 // 20 game ticks per second
            case "m", "min" -> 20L * 60L;
            case "h" -> 20L * 3600L;
            default -> throw new ParseException("number", text);
        };
        // A product above Integer.MAX_VALUE is clamped to it rather than cut down to an int.
        return (int) Math.min(Integer.MAX_VALUE, amount * factor);
    }

    /**
     * A target and the expression given for it.
     */
    public record Assignment(String target, String expression) {
    }

    /**
     * An assignment list split into its entries, separated by commas or semicolons.
     * Each entry is a target, optionally followed by {@code =} and an expression;
     * the expression is null when there is no {@code =}.
     */
    public static java.util.List<Assignment> assignments(String field) {
        java.util.List<Assignment> out = new java.util.ArrayList<>();
        // Splits on every ',' and ';', so neither can appear inside an expression, even within a
        // quoted string.
        for (String part : field.split("[,;]")) {
            String p = part.strip();
            if (p.isEmpty()) continue;
            // The first '=' ends the target and the rest is the expression, so "flag = x = 2"
            // gives flag the expression "x = 2".
            int eq = p.indexOf('=');
            String target = (eq >= 0 ? p.substring(0, eq) : p).strip();
            // a leading @ (the channel sigil) is dropped
            if (target.startsWith("@")) target = target.substring(1).strip();
            // quotes around the target are removed
            if (target.length() > 1 && target.startsWith("\"") && target.endsWith("\""))
                target = target.substring(1, target.length() - 1);
            // Only the target is lowercased; the expression stays as written, and is null without
            // '='.
            out.add(new Assignment(target.toLowerCase(java.util.Locale.ROOT),
                    eq >= 0 ? p.substring(eq + 1).strip() : null));
        }
        return out;
    }

    // ---------- Output text ----------

    /**
     * Turn an output-text field into assignments. Entries are separated by
     * semicolons; each holds a name, an equals sign and a template:
     *
     * <pre>
     *   joueur = {arrivee} arrive!; titre = {joueur}
     * </pre>
     *
     * The template is the rest of the entry, empty when there is no equals sign.
     */
    public static java.util.List<Assignment> texts(String field) {
        java.util.List<Assignment> out = new java.util.ArrayList<>();
        // Only ';' separates entries here, so commas stay in the text.
        for (String part : field.split(";")) {
            if (part.isBlank()) continue;
            int eq = part.indexOf('=');
            // the target accepts a quoted name, when the spaces are meant to stay
            String target = (eq >= 0 ? part.substring(0, eq) : part).strip();
            if (target.length() > 1 && target.startsWith("\"") && target.endsWith("\""))
                target = target.substring(1, target.length() - 1);
            // Unlike assignments(), a missing '=' gives an empty template rather than null.
            out.add(new Assignment(target.toLowerCase(java.util.Locale.ROOT),
                    eq >= 0 ? part.substring(eq + 1).strip() : ""));
        }
        return out;
    }

    /**
     * Names a template may use between braces besides an expression; their text
     * is supplied by the caller instead of being parsed.
     */
    public static final java.util.List<String> TEXT_VARS =
            java.util.List.of("joueur", "arrivee", "depart", "mort", "heure", "heure_reelle", "date", "joueurs");

    /** The parse error of a text-output field, or null when every expression reads. */
    public static ParseException checkTexts(String field) {
        for (Assignment a : texts(field)) {
            // An entry with nothing before its '=' has an empty target; the error argument is "=".
            if (a.target().isEmpty()) return new ParseException("target", "=");
            // Every {...} must be closed and hold a text variable or a valid expression.
            String t = a.expression();
            // Braces do not nest: the first '}' closes, so "{a{b}" checks "a{b", which fails to
            // lex. A '}' without a '{' is plain text.
            for (int i = 0; (i = t.indexOf('{', i)) >= 0; ) {
                int end = t.indexOf('}', i);
                if (end < 0) return new ParseException("brace", t.substring(i));
                String inner = t.substring(i + 1, end).strip();
                if (TEXT_VARS.contains(inner.toLowerCase(java.util.Locale.ROOT))) { i = end + 1; continue; }
                ParseException e = check(inner);
                if (e != null) return e;
                i = end + 1;
            }
        }
        return null;
    }

    /**
     * Expand an output-text template: {@code {name}} is looked up with
     * {@code textVars}, otherwise parsed and evaluated as an expression ("?" when it
     * does not parse); {@code &} followed by a formatting code becomes {@code §} and
     * that code.
     */
    public static String render(String template, Context ctx,
                                java.util.function.Function<String, String> textVars) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < template.length(); ) {
            char ch = template.charAt(i);
            if (ch == '{') {
                int end = template.indexOf('}', i);
                // An unclosed '{' finds no '}' and is copied as plain text.
                if (end > i) {
                    String inner = template.substring(i + 1, end).strip();
                    // A text variable takes precedence over an expression.
                    String t = textVars.apply(inner.toLowerCase(java.util.Locale.ROOT));
                    if (t == null) {
                        try {
                            t = parse(inner).text(ctx);
                        } catch (ParseException e) {
                            // Only a parse error turns into "?"; exceptions thrown while
                            // evaluating still propagate.
                            t = "?";
                        }
                    }
                    out.append(t);
                    i = end + 1;
                    continue;
                }
            }
            // Formatting codes, written with & and turned into §.
            if (ch == '&' && i + 1 < template.length()
                    && "0123456789abcdefklmnor".indexOf(Character.toLowerCase(template.charAt(i + 1))) >= 0) {
                out.append('§').append(Character.toLowerCase(template.charAt(i + 1)));
                i += 2;
                continue;
            }
            out.append(ch);
            i++;
        }
        return out.toString();
    }

    /** The parse error of an assignment list, or null when every entry reads. */
    public static ParseException checkAssignments(String field) {
        for (Assignment a : assignments(field)) {
            if (a.target().isEmpty()) return new ParseException("target", "=");
            // A bare target with no '=' has no expression to check.
            if (a.expression() != null) {
                ParseException e = check(a.expression());
                if (e != null) return e;
            }
        }
        return null;
    }

}
