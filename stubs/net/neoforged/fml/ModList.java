// Stand-in for FML's ModList.
package net.neoforged.fml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/** The loaded mods: every [[mods]] entry of each META-INF/neoforge.mods.toml on the classpath. */
public final class ModList {
    private static ModList instance;

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList() {
        try {
            // Unlike FML, which fills ModList from the mod files it loads, this stub builds it by
            // scanning each neoforge.mods.toml on the classpath with a line reader that takes only
            // one-line double-quoted values.
            for (URL url : Collections.list(
                    ModList.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                read(url);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized ModList get() {
        if (instance == null) instance = new ModList();
        return instance;
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    /** Reads modId and displayName of each [[mods]] table; other keys are ignored. */
    private void read(URL url) throws IOException {
        try (var reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
            String id = null;
            String name = null;
            boolean inMods = false;
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.strip();
                if (line.startsWith("[")) {
                    add(id, name);
                    id = null;
                    name = null;
                    inMods = line.equals("[[mods]]");
                } else if (inMods && line.startsWith("modId")) {
                    id = value(line);
                } else if (inMods && line.startsWith("displayName")) {
                    name = value(line);
                }
            }
            add(id, name);
        }
    }

    private void add(String id, String name) {
        if (id != null) mods.put(id, new ModContainer(id, name != null ? name : id));
    }

    /** The quoted string after '=' in a `key = "value"` line. */
    private static String value(String line) {
        String v = line.substring(line.indexOf('=') + 1).strip();
        int end = v.indexOf('"', 1);
        return v.startsWith("\"") && end > 0 ? v.substring(1, end) : v;
    }
}
