// Stand-in for the game's Identifier.
package net.minecraft.resources;

/** A namespaced id "namespace:path"; the namespace defaults to "minecraft". */
public record Identifier(String namespace, String path) implements Comparable<Identifier> {
    public Identifier {
        if (!validNamespace(namespace) || !validPath(path)) {
            throw new IllegalArgumentException("Bad id: " + namespace + ":" + path);
        }
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier("minecraft", path);
    }

    /** "ns:path" or "path"; throws on invalid characters. */
    public static Identifier parse(String text) {
        int colon = text.indexOf(':');
        return colon < 0 ? withDefaultNamespace(text)
                : new Identifier(colon == 0 ? "minecraft" : text.substring(0, colon), text.substring(colon + 1));
    }

    /** Like parse, but null for an invalid id. */
    public static Identifier tryParse(String text) {
        try {
            return parse(text);
        } catch (IllegalArgumentException invalid) {
            return null;
        }
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    // Allowed: lower-case letters, digits, '_', '-', '.'; the path may also hold '/'.
    private static boolean validNamespace(String s) {
        return !s.isEmpty() && s.chars().allMatch(c -> c >= 'a' && c <= 'z' || c >= '0' && c <= '9'
                || c == '_' || c == '-' || c == '.');
    }

    private static boolean validPath(String s) {
        return !s.isEmpty() && s.chars().allMatch(c -> c >= 'a' && c <= 'z' || c >= '0' && c <= '9'
                || c == '_' || c == '-' || c == '.' || c == '/');
    }

    @Override
    public int compareTo(Identifier o) {
        // Compares the namespace first; the game's class compares paths first and namespaces only
        // on a tie.
        int c = namespace.compareTo(o.namespace);
        return c != 0 ? c : path.compareTo(o.path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
