// Stand-in for the game's Registry.
package net.minecraft.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;

/** Ids to values and back, in registration order. */
public class Registry<T> implements Iterable<T> {
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new HashMap<>();

    /** Host hook: adds an entry. */
    public <V extends T> V register(Identifier id, V value) {
        byId.put(id, new Holder.Reference<>(value));
        byValue.put(value, id);
        return value;
    }

    /** The value's id, or null when it is not registered. */
    public Identifier getKey(T value) {
        return byValue.get(value);
    }

    public Optional<T> getOptional(Identifier id) {
        return get(id).map(Holder.Reference::value);
    }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Set<Identifier> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().stream().map(Holder.Reference::value).iterator();
    }
}
