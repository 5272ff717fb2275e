// Stand-in for Mojang's Codec.
package com.mojang.serialization;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** Turns values into NBT tags and back. */
public interface Codec<A> {
    /**
     * Encodes straight to an NBT Tag with no DynamicOps argument, unlike the library's Codec,
     * whose encodeStart and parse take the ops to work in.
     */
    DataResult<Tag> encodeStart(A value);

    DataResult<A> parse(Tag tag);

    /** A codec from two functions. */
    static <A> Codec<A> of(Function<A, DataResult<Tag>> encoder, Function<Tag, DataResult<A>> decoder) {
        return new Codec<>() {
            @Override
            public DataResult<Tag> encodeStart(A value) {
                return encoder.apply(value);
            }

            @Override
            public DataResult<A> parse(Tag tag) {
                return decoder.apply(tag);
            }
        };
    }

    /**
     * Decoding accepts only int and byte tags in this stub, while the library's INT reads any
     * numeric tag that the NBT ops turn into a number.
     */
    Codec<Integer> INT = of(v -> DataResult.success(new IntTag(v)), t -> switch (t) {
        case IntTag i -> DataResult.success(i.value());
        case ByteTag b -> DataResult.success((int) b.value());
        default -> DataResult.error(() -> "Not a number: " + t);
    });

    Codec<Boolean> BOOL = of(v -> DataResult.success(ByteTag.valueOf(v)), t -> switch (t) {
        case ByteTag b -> DataResult.success(b.value() != 0);
        case IntTag i -> DataResult.success(i.value() != 0);
        default -> DataResult.error(() -> "Not a boolean: " + t);
    });

    Codec<String> STRING = of(v -> DataResult.success(new StringTag(v)), t -> t instanceof StringTag s
            ? DataResult.success(s.value()) : DataResult.error(() -> "Not a string: " + t));

    /** A list tag; decoding fails when any element fails. */
    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return of(values -> {
            ListTag list = new ListTag();
            for (A v : values) {
                DataResult<Tag> r = element.encodeStart(v);
                if (!r.isSuccess()) return DataResult.error(() -> r.error().orElseThrow());
                list.add(r.getOrThrow());
            }
            return DataResult.success(list);
        }, tag -> {
            if (!(tag instanceof ListTag list)) return DataResult.error(() -> "Not a list: " + tag);
            List<A> out = new ArrayList<>();
            for (Tag t : list) {
                DataResult<A> r = element.parse(t);
                if (!r.isSuccess()) return DataResult.error(() -> r.error().orElseThrow());
                out.add(r.getOrThrow());
            }
            return DataResult.success(List.copyOf(out));
        });
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return of(s -> self.encodeStart(from.apply(s)), t -> self.parse(t).map(to));
    }

    /** A required field of a record. */
    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this, false, null);
    }

    /** A field that decodes as defaultValue when missing and is left out when equal to it. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>(name, this, true, defaultValue);
    }

    /** A compound whose keys are encoded by keyCodec (it must give strings). */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return of(map -> {
            CompoundTag out = new CompoundTag();
            for (Map.Entry<K, V> e : map.entrySet()) {
                DataResult<Tag> k = keyCodec.encodeStart(e.getKey());
                if (!(k.result().orElse(null) instanceof StringTag key))
                    return DataResult.error(() -> "Key is not a string: " + e.getKey());
                DataResult<Tag> v = valueCodec.encodeStart(e.getValue());
                if (!v.isSuccess()) return DataResult.error(() -> v.error().orElseThrow());
                out.put(key.value(), v.getOrThrow());
            }
            return DataResult.success(out);
        }, tag -> {
            if (!(tag instanceof CompoundTag c)) return DataResult.error(() -> "Not a map: " + tag);
            Map<K, V> out = new LinkedHashMap<>();
            for (String key : c.keySet()) {
                DataResult<K> k = keyCodec.parse(new StringTag(key));
                DataResult<V> v = valueCodec.parse(c.get(key));
                if (!k.isSuccess()) return DataResult.error(() -> k.error().orElseThrow());
                if (!v.isSuccess()) return DataResult.error(() -> v.error().orElseThrow());
                out.put(k.getOrThrow(), v.getOrThrow());
            }
            return DataResult.success(out);
        });
    }
}
