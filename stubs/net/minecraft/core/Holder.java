// Stand-in for the game's Holder.
package net.minecraft.core;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.tags.TagKey;

/** A handle on a registry value. */
public interface Holder<T> {
    T value();

    /** A holder made by a registry for one of its entries; knows the tags bound to it. */
    final class Reference<T> implements Holder<T> {
        private final T value;
        private final Set<TagKey<T>> tags = new HashSet<>();

        Reference(T value) {
            this.value = value;
        }

        @Override
        public T value() {
            return value;
        }

        /** True when the entry is in the tag. */
        public boolean is(TagKey<T> tag) {
            return tags.contains(tag);
        }

        /** Host: puts the entry in a tag. */
        public void bindTag(TagKey<T> tag) {
            tags.add(tag);
        }
    }
}
