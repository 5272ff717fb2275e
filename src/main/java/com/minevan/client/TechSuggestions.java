package com.minevan.client;

import com.minevan.block.GeneratorBlockEntity;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Autocomplete over registry ids, extended by the server's hints. Matches by prefix first, then by
 * substring, accent- and case-insensitive on both the id and its translated name.
 */
public final class TechSuggestions {
    private TechSuggestions() {
    }

    /** Id plus the translated display name when known (names empty for server-only hint ids). */
    public record Option(String id, String name) {
    }

    /** Maximum number of suggestions returned. */
    private static final int LIMIT = 80;

    /** Accent/case folding so {@code fée} finds {@code fee}. */
    static String fold(String s) {
        // NFD splits accented letters into base letter plus combining mark, then the marks are
        // stripped. For example, é becomes e.
        String n = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return n.toLowerCase(Locale.ROOT);
    }

    /** The registry per filter, built once: {@code namespace:path} + translated name, sorted by id. */
    private static final Map<GeneratorBlockEntity.Filter, List<Option>> CACHE = new LinkedHashMap<>();

    private static List<Option> registry(GeneratorBlockEntity.Filter filter) {
        // Built once per filter and kept, so names stay in the language active when first built.
        return CACHE.computeIfAbsent(filter, f -> {
            List<Option> out = new ArrayList<>();
            switch (f) {
                case ENTITY -> BuiltInRegistries.ENTITY_TYPE.forEach(type ->
                        out.add(new Option(BuiltInRegistries.ENTITY_TYPE.getKey(type).toString(),
                                type.getDescription().getString())));
                case ITEM -> BuiltInRegistries.ITEM.forEach(item -> {
                    String name;
                    try {
                        // Some items may fail to build a display name; fall back to an empty name.
                        name = new ItemStack(item).getHoverName().getString();
                    } catch (RuntimeException e) {
                        name = "";
                    }
                    out.add(new Option(BuiltInRegistries.ITEM.getKey(item).toString(), name));
                });
                case BLOCK -> BuiltInRegistries.BLOCK.forEach(block ->
                        out.add(new Option(BuiltInRegistries.BLOCK.getKey(block).toString(),
                                block.getName().getString())));
                case SOUND -> {
                    // Registered sound events merged with sounds known only to the client's sound manager.
                    Set<Identifier> ids = new TreeSet<>(BuiltInRegistries.SOUND_EVENT.keySet());
                    ids.addAll(Minecraft.getInstance().getSoundManager().getAvailableSounds());
                    for (Identifier id : ids) {
                        String subtitle = "subtitles." + id.getPath();
                        // Named by the subtitle translation when one exists.
                        out.add(new Option(id.toString(), Language.getInstance().has(subtitle)
                                ? Language.getInstance().getOrDefault(subtitle)
                                : ""));
                    }
                }
                // Other filters give an empty registry, leaving only the server hints.
                default -> {
                }
            }
            // Sorting by id keeps suggestion order stable between calls.
            out.sort(Comparator.comparing(Option::id));
            return out;
        });
    }

    private static String path(String id) {
        int colon = id.indexOf(':');
        return colon >= 0 ? id.substring(colon + 1) : id;
    }

    /**
     * Candidates for the typed text: prefix matches on id, path or translated name first, then
     * substring matches in id or name, at most {@link #LIMIT}.
     */
    public static List<Option> matching(GeneratorBlockEntity.Filter filter, String typed,
                                        List<String> serverHints) {
        String t = fold(typed.strip());
        // Server hints contribute raw ids; their names (when the client knows them) fill in below.
        Map<String, Option> all = new LinkedHashMap<>();
        // Hints are inserted first. Re-putting a hinted id keeps its hint position but takes the
        // registry name.
        for (String hint : serverHints) {
            all.put(hint, new Option(hint, ""));
        }
        for (Option o : registry(filter)) {
            all.put(o.id(), o);
        }
        List<Option> starts = new ArrayList<>();
        List<Option> contains = new ArrayList<>();
        for (Option o : all.values()) {
            String id = fold(o.id());
            String name = fold(o.name());
            // Empty input matches every option. The path test lets "stone" match "minecraft:stone"
            // as a prefix hit.
            if (t.isEmpty() || id.startsWith(t) || fold(path(o.id())).startsWith(t) || name.startsWith(t)) {
                starts.add(o);
            } else if (id.contains(t) || name.contains(t)) {
                contains.add(o);
            }
        }
        starts.addAll(contains);
        // Prefix matches come before substring matches. The result is cut at LIMIT.
        return starts.size() > LIMIT ? starts.subList(0, LIMIT) : starts;
    }

    /** Inline completion: the rest of the best option's full id or path beyond what's typed, or null. */
    public static String ghost(String typed, List<Option> options) {
        // Compares raw typed text, case- and accent-sensitive. Example: "sto" against
        // "minecraft:stone" yields "ne".
        if (typed.isEmpty() || options.isEmpty()) {
            return null;
        }
        String id = options.get(0).id();
        if (id.startsWith(typed)) {
            return id.substring(typed.length());
        }
        String p = path(id);
        // Null when the first option matched only by name or substring.
        return p.startsWith(typed) ? p.substring(typed.length()) : null;
    }
}
