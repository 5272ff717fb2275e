// Stand-in for the game's Language.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** English translations: every assets/<namespace>/lang/en_us.json on the class path (folders and jars). */
public final class Language {
    private static final Pattern FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static Language instance;

    private final Map<String, String> entries = new HashMap<>();

    /**
     * Reads every namespace's en_us.json on the class path at first use, unlike the game's default
     * language, which reads only the minecraft namespace's file.
     */
    private Language() {
        try {
            ClassLoader loader = Language.class.getClassLoader();
            for (Enumeration<URL> roots = loader.getResources("assets"); roots.hasMoreElements(); ) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("file")) {
                    loadFolder(Path.of(root.toURI()));
                } else if (root.openConnection() instanceof JarURLConnection jar) {
                    loadJar(jar.getJarFile());
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read the language files", e);
        }
    }

    /** assets is the class path folder's "assets" directory. */
    private void loadFolder(Path assets) throws IOException {
        try (Stream<Path> files = Files.walk(assets, 3)) {
            List<Path> langs = files.filter(p -> FILE.matcher(
                    "assets/" + assets.relativize(p).toString().replace('\\', '/')).matches()).toList();
            for (Path p : langs) {
                try (InputStream in = Files.newInputStream(p)) {
                    load(in);
                }
            }
        } catch (UncheckedIOException e) {
            throw e.getCause();
        }
    }

    private void loadJar(JarFile jar) throws IOException {
        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
            JarEntry entry = e.nextElement();
            if (FILE.matcher(entry.getName()).matches()) {
                try (InputStream in = jar.getInputStream(entry)) {
                    load(in);
                }
            }
        }
    }

    private void load(InputStream in) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                // Stores each value as written, unlike the game, which rewrites %d and %f style
                // placeholders to %s while loading, so such strings differ here.
                entries.put(e.getKey(), e.getValue().getAsString());
            }
        }
    }

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }

    /** The English text, or the key itself when there is none. */
    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }
}
