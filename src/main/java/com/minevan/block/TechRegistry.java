/*
 * Keeps three per-dimension maps keyed by block position: named values (numeric or text), numeric
 * output signals, and text output signals. Names are normalised by key, so lookups ignore case and
 * surrounding whitespace. The update, drive and driveTexts methods replace a position's entry, and
 * an empty input removes it. Readers combine all positions in the dimension that share a name. All
 * maps are cleared when the server stops.
 */
package com.minevan.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/** Rejestr nazwanych wartosci i sygnalow maszyn. */
@EventBusSubscriber(modid = "rlc")
public final class TechRegistry {

    /**
     * name holds the normalised key and display the stripped original; text is null for purely
     * numeric entries.
     */
    private record Value(String name, String display, String kind, int value,
                         String text) {}

    /** Odczyt jednego nazwanego sygnalu: najwieksza wartosc i tekst do pokazania. */
    public record Named(String name, String kind, int value, String shown) {}

    /**
     * Each position holds at most one Value, so re-registering a position replaces its old name.
     */
    private static final Map<ResourceKey<Level>,
            Map<BlockPos, Value>> VALUES = new HashMap<>();

    /**
     * Per position, a map from normalised signal name to its strength.
     */
    private static final Map<ResourceKey<Level>,
            Map<BlockPos, Map<String, Integer>>> DRIVES = new HashMap<>();

    // Sygnaly tekstowe: maszyna -> (klucz -> tresc).
    private static final Map<ResourceKey<Level>,
            Map<BlockPos, Map<String, String>>> TEXTS = new HashMap<>();

    private TechRegistry() {}

    /** Klucz nazwy: bez bialych znakow na brzegach, male litery. */
    static String key(String name) {
        // For example " Door " and "door" both become "door".
        return name.strip().toLowerCase(Locale.ROOT);
    }

    /**
     * A blank name unregisters the position; pos.immutable() keeps a mutable BlockPos from
     * changing the map key later.
     */
    static void update(Level level, BlockPos pos,
                       String name, String kind, int value) {
        var values = VALUES.computeIfAbsent(level.dimension(), k -> new HashMap<>());
        if (name.isBlank()) {
            values.remove(pos);
        } else {
            values.put(pos.immutable(),
                    new Value(key(name), name.strip(), kind, value, null));
        }
    }

    /** Rejestruje wartosc tekstowa. */
    static void updateText(Level level, BlockPos pos,
                           String name, String kind, String text) {
        var values = VALUES.computeIfAbsent(level.dimension(), k -> new HashMap<>());
        if (name.isBlank()) {
            values.remove(pos);
            return;
        }
        // The text also gets a numeric form so value() and list() can rank it. "42" gives 42, " 7
        // " gives 7, "abc" gives 1, "" gives 0, and " " gives 1 because it fails to parse but is
        // not empty.
        int number;
        try {
            number = Integer.parseInt(text.strip());
        } catch (NumberFormatException e) {
            // Tekst nieliczbowy: 1 gdy niepusty, inaczej 0.
            number = text.isEmpty() ? 0 : 1;
        }
        values.put(pos.immutable(),
                new Value(key(name), name.strip(), kind, number, text));
    }

    /**
     * Tekst pod dana nazwa; null gdy brak, "" gdy sa tylko puste teksty.
     * Niepusty tekst ma pierwszenstwo.
     */
    public static String text(Level level, String name) {
        // Numeric entries are skipped since their text is null. When several non-empty texts share
        // a name, the one returned depends on hash map order.
        var values = VALUES.get(level.dimension());
        if (values == null) return null;
        String wanted = key(name);
        String found = null;
        for (var v : values.values()) {
            if (v.name().equals(wanted) && v.text() != null) {
                if (!v.text().isEmpty()) {
                    return v.text();
                }
                found = "";
            }
        }
        return found;
    }

    static void remove(Level level, BlockPos pos) {
        var values = VALUES.get(level.dimension());
        if (values != null) {
            values.remove(pos);
        }
    }

    /** Najwiekszy pomiar pod dana nazwa; 0 gdy brak. */
    public static int value(Level level, String name) {
        // best starts at 0, so when all matching values are negative the result is 0, the same as
        // no match.
        var values = VALUES.get(level.dimension());
        if (values == null) return 0;
        String wanted = key(name);
        int best = 0;
        for (var v : values.values()) {
            if (v.name().equals(wanted)) {
                best = Math.max(best, v.value());
            }
        }
        return best;
    }

    /** Pozycje zarejestrowane pod dana nazwa. */
    public static List<BlockPos> positions(Level level, String name) {
        // A fresh list in hash map order; empty when the dimension or name is unknown.
        List<BlockPos> out = new ArrayList<>();
        var values = VALUES.get(level.dimension());
        if (values != null) {
            String wanted = key(name);
            values.forEach((pos, v) -> {
                if (v.name().equals(wanted)) out.add(pos);
            });
        }
        return out;
    }

    /** Dowolna encja niesie dane nazwanie (bez wzgledu na wartosc). */
    public static boolean has(Level level, String name) {
        var values = VALUES.get(level.dimension());
        if (values == null) return false;
        String wanted = key(name);
        return values.values().stream()
                .anyMatch(v -> v.name().equals(wanted));
    }

    /** Kazda zarejestrowana nazwa z najwieksza wartoscia, posortowana po kluczu. */
    public static List<Named> list(Level level) {
        // The TreeMap keys on the normalised name, so the result is sorted by key; display and
        // kind come from whichever entry is visited last.
        var out = new TreeMap<String, Named>();
        var values = VALUES.get(level.dimension());
        if (values != null) {
            for (var v : values.values()) {
                var before = out.get(v.name());
                // Folds entries into one per name; the 0 baseline turns negative maxima into 0.
                int best = Math.max(v.value(),
                        before != null ? before.value() : 0);
                // Tekst pokazywany w cudzyslowie; pusty tekst zostawia
                // wczesniej pokazana wartosc.
                var shown = v.text() != null
                        ? (v.text().isEmpty() && before != null
                                ? before.shown() : "\"" + v.text() + "\"")
                        : String.valueOf(best);
                // A later numeric entry replaces an earlier quoted text with its number.
                out.put(v.name(), new Named(v.display(), v.kind(), best, shown));
            }
        }
        // An unmodifiable snapshot.
        return List.copyOf(out.values());
    }

    /**
     * Names that normalise to the same key keep the strongest value. For example {"Door": 3, "
     * door": 7} becomes {"door": 7}.
     */
    static void drive(Level level, BlockPos pos, Map<String, Integer> outputs) {
        var drives = DRIVES.computeIfAbsent(
                level.dimension(), k -> new HashMap<>());
        if (outputs.isEmpty()) {
            drives.remove(pos);
        } else {
            Map<String, Integer> keyed = new HashMap<>();
            outputs.forEach((name, strength) -> keyed.merge(
                    key(name), strength, Math::max));
            drives.put(pos.immutable(), keyed);
        }
    }

    /** Najsilniejszy sygnal pod dana nazwa; 0 gdy brak. */
    static int driven(Level level, String name) {
        var drives = DRIVES.get(level.dimension());
        if (drives == null || name.isBlank()) return 0;
        String wanted = key(name);
        int best = 0;
        for (var outputs : drives.values()) {
            best = Math.max(best, outputs.getOrDefault(wanted, 0));
        }
        return best;
    }

    /** Najsilniejszy sygnal; null gdy nikt go nie wystawia. */
    static Integer drivenOrNull(Level level, String name) {
        var drives = DRIVES.get(level.dimension());
        if (drives == null || name.isBlank()) return null;
        String wanted = key(name);
        Integer best = null;
        for (var outputs : drives.values()) {
            var v = outputs.get(wanted);
            if (v != null && (best == null || v > best)) best = v;
        }
        return best;
    }

    /**
     * When several names share a key, the last one put wins, in the iteration order of the input
     * map.
     */
    static void driveTexts(
            Level level, BlockPos pos, Map<String, String> texts) {
        var all = TEXTS.computeIfAbsent(
                level.dimension(), k -> new HashMap<>());
        if (texts.isEmpty()) {
            all.remove(pos);
        } else {
            Map<String, String> keyed = new HashMap<>();
            texts.forEach((name, text) -> keyed.put(key(name), text));
            all.put(pos.immutable(), keyed);
        }
    }

    /** Wystawiany tekst; null gdy brak. */
    static String drivenText(Level level, String name) {
        // Returns the first match in hash map order, so when positions disagree the winner is
        // unspecified.
        var all = TEXTS.get(level.dimension());
        if (all == null || name.isBlank()) return null;
        String wanted = key(name);
        for (var texts : all.values()) {
            var text = texts.get(wanted);
            if (text != null) return text;
        }
        return null;
    }

    /** Nowy serwer to czysta karta — żadnych wskaźników do poprzedniego świata. */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Actors is cleared together with the maps, so no per-level state survives into the next
        // server.
        VALUES.clear();
        DRIVES.clear();
        TEXTS.clear();
        Actors.clear();
    }
}
