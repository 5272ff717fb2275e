// Stand-in for the game's TagKey.
package net.minecraft.tags;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** A named tag of the values of one registry (the registry may be left out). */
public record TagKey<T>(@Nullable ResourceKey<? extends Registry<T>> registry, Identifier location) {
    public TagKey(Identifier location) {
        this(null, location);
    }

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }
}
