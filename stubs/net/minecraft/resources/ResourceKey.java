// Stand-in for the game's ResourceKey.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** An id within a registry. Interned: the same registry and id give the same object. */
public final class ResourceKey<T> {
    private static final Identifier ROOT = Identifier.withDefaultNamespace("root");
    private static final Map<String, ResourceKey<?>> KEYS = new ConcurrentHashMap<>();

    private final Identifier registry;
    private final Identifier identifier;

    private ResourceKey(Identifier registry, Identifier identifier) {
        this.registry = registry;
        this.identifier = identifier;
    }

    /** The key of id in the registry named by registryKey. */
    public static <T> ResourceKey<T> create(ResourceKey<?> registryKey, Identifier id) {
        return intern(registryKey.identifier, id);
    }

    /** The key of a registry itself. */
    public static <T> ResourceKey<T> createRegistryKey(Identifier id) {
        return intern(ROOT, id);
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> intern(Identifier registry, Identifier id) {
        return (ResourceKey<T>) KEYS.computeIfAbsent(registry + " " + id, k -> new ResourceKey<>(registry, id));
    }

    public Identifier identifier() {
        return identifier;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + identifier + "]";
    }
}
