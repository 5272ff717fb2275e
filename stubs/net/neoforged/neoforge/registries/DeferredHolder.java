// Stand-in for NeoForge's DeferredHolder.
package net.neoforged.neoforge.registries;

import net.minecraft.resources.Identifier;

/** A registry entry known by id now and bound to its value when the registry event runs. */
public class DeferredHolder<R, T extends R> {
    private final Identifier id;
    private T value;

    DeferredHolder(Identifier id) {
        this.id = id;
    }

    public T get() {
        if (value == null) throw new IllegalStateException("Registry entry not bound yet: " + id);
        return value;
    }

    public Identifier getId() {
        return id;
    }

    void bind(T value) {
        this.value = value;
    }
}
