// Stand-in for the game's CompoundTag.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/** Named tags, in insertion order. Getters with a fallback return it when the key is missing or of another kind. */
public final class CompoundTag implements Tag {
    public static final byte ID = 10;

    /** A compound encodes as itself (a copy). */
    public static final Codec<CompoundTag> CODEC = Codec.of(
            value -> DataResult.success(value.copy()),
            tag -> tag instanceof CompoundTag c ? DataResult.success(c.copy())
                    : DataResult.error(() -> "Not a compound: " + tag));

    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return ID;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag out = new CompoundTag();
        tags.forEach((k, v) -> out.tags.put(k, v.copy()));
        return out;
    }

    public Tag put(String key, Tag value) {
        return tags.put(key, value);
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public Set<String> keySet() {
        return tags.keySet();
    }

    public void remove(String key) {
        tags.remove(key);
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public int size() {
        return tags.size();
    }

    public void putString(String key, String value) {
        tags.put(key, new StringTag(value));
    }

    public void putInt(String key, int value) {
        tags.put(key, new IntTag(value));
    }

    public void putBoolean(String key, boolean value) {
        tags.put(key, ByteTag.valueOf(value));
    }

    public void putIntArray(String key, int[] value) {
        tags.put(key, new IntArrayTag(value));
    }

    public String getStringOr(String key, String fallback) {
        return tags.get(key) instanceof StringTag s ? s.value() : fallback;
    }

    public int getIntOr(String key, int fallback) {
        return switch (tags.get(key)) {
            case IntTag i -> i.value();
            case ByteTag b -> b.value();
            case null, default -> fallback;
        };
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return switch (tags.get(key)) {
            case ByteTag b -> b.value() != 0;
            case IntTag i -> i.value() != 0;
            case null, default -> fallback;
        };
    }

    public Optional<int[]> getIntArray(String key) {
        return tags.get(key) instanceof IntArrayTag a ? Optional.of(a.getAsIntArray()) : Optional.empty();
    }

    /** The compound under key (live, not a copy), or a new empty one not attached to this tag. */
    public CompoundTag getCompoundOrEmpty(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** Decodes the value under key; empty when missing or when it does not decode. */
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag tag = tags.get(key);
        return tag == null ? Optional.empty() : codec.parse(tag).result();
    }

    /** Encodes value under key; a value that fails to encode leaves the key untouched. */
    public <T> void store(String key, Codec<T> codec, T value) {
        codec.encodeStart(value).result().ifPresent(t -> tags.put(key, t));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && tags.equals(c.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}
