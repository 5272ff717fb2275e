// Stand-in for Mojang's MapCodec.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

import java.util.Objects;
import java.util.function.Function;

/** One named field inside a compound, made by Codec.fieldOf / optionalFieldOf. */
public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;
    private final boolean optional;
    private final A defaultValue;

    MapCodec(String name, Codec<A> codec, boolean optional, A defaultValue) {
        this.name = name;
        this.codec = codec;
        this.optional = optional;
        this.defaultValue = defaultValue;
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    /** Reads the field from a compound. */
    public DataResult<A> decode(CompoundTag from) {
        // Only a CompoundTag is read here, where the library's MapCodec decodes any map-like input
        // through DynamicOps.
        Tag tag = from.get(name);
        if (tag == null) {
            return optional ? DataResult.success(defaultValue) : DataResult.error(() -> "No key " + name);
        }
        return codec.parse(tag);
    }

    /** Writes the field into a compound. */
    public DataResult<CompoundTag> encode(A value, CompoundTag into) {
        if (optional && Objects.equals(value, defaultValue)) return DataResult.success(into);
        return codec.encodeStart(value).map(t -> {
            into.put(name, t);
            return into;
        });
    }
}
