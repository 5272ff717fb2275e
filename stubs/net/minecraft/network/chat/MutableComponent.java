// Stand-in for the game's MutableComponent.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    /**
     * Formats just pile up here; in the game's Style a later colour replaces an earlier one.
     */
    private final List<ChatFormatting> style = new ArrayList<>();
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** Adds the formats to this component's style. */
    public MutableComponent withStyle(ChatFormatting... formats) {
        style.addAll(Arrays.asList(formats));
        return this;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent out = new MutableComponent(literal, key, args);
        out.style.addAll(style);
        out.siblings.addAll(siblings);
        return out;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(literal != null ? literal : translate());
        for (Component c : siblings) out.append(c.getString());
        return out.toString();
    }

    /** The English pattern (or the key when unknown) with %s, %n$s and %% filled in. */
    private String translate() {
        String pattern = Language.getInstance().getOrDefault(key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            char d = pattern.charAt(i + 1);
            if (d == '%') {
                out.append('%');
                i++;
            } else if (d == 's') {
                out.append(arg(next++));
                i++;
            } else {
                int dollar = pattern.indexOf("$s", i);
                String digits = dollar < 0 ? "" : pattern.substring(i + 1, dollar);
                if (!digits.isEmpty() && digits.chars().allMatch(Character::isDigit)) {
                    out.append(arg(Integer.parseInt(digits) - 1));
                    i = dollar + 1;
                } else {
                    out.append(c);
                }
            }
        }
        return out.toString();
    }

    private String arg(int index) {
        if (index < 0 || index >= args.length) return "";
        return args[index] instanceof Component c ? c.getString() : String.valueOf(args[index]);
    }

    @Override
    public String toString() {
        // Returns the plain text; the game's toString gives a debug form of contents, style and
        // siblings.
        return getString();
    }
}
