// Stand-in for Mojang's RecordCodecBuilder.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * One field of a record codec (a MapCodec plus the record's getter for it). A record codec
 * encodes to a compound holding each field and decodes by reading the fields in order and
 * calling the record's constructor.
 */
public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    /** Gives the group(...) steps of create's lambda. */
    public static final class Instance<O> {
        /**
         * Only groups of two, three and seven fields exist in this stub, unlike the library, which
         * has group overloads for one to sixteen fields.
         */
        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            return new P2<>(f1, f2);
        }

        public <F1, F2, F3> P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                RecordCodecBuilder<O, F3> f3) {
            return new P3<>(f1, f2, f3);
        }

        public <F1, F2, F3, F4, F5, F6, F7> P7<O, F1, F2, F3, F4, F5, F6, F7> group(
                RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
                RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6,
                RecordCodecBuilder<O, F7> f7) {
            return new P7<>(f1, f2, f3, f4, f5, f6, f7);
        }
    }

    public interface Function3<A, B, C, R> {
        R apply(A a, B b, C c);
    }

    public interface Function7<A, B, C, D, E, F, G, R> {
        R apply(A a, B b, C c, D d, E e, F f, G g);
    }

    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
        /**
         * The instance argument goes unused here, while in the library apply builds the codec
         * through it.
         */
        @SuppressWarnings("unchecked")
        public Codec<O> apply(Instance<O> instance, BiFunction<F1, F2, O> ctor) {
            return record(List.of(f1, f2), v -> ctor.apply((F1) v[0], (F2) v[1]));
        }
    }

    public record P3<O, F1, F2, F3>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
            RecordCodecBuilder<O, F3> f3) {
        @SuppressWarnings("unchecked")
        public Codec<O> apply(Instance<O> instance, Function3<F1, F2, F3, O> ctor) {
            return record(List.of(f1, f2, f3), v -> ctor.apply((F1) v[0], (F2) v[1], (F3) v[2]));
        }
    }

    public record P7<O, F1, F2, F3, F4, F5, F6, F7>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
            RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5,
            RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7) {
        @SuppressWarnings("unchecked")
        public Codec<O> apply(Instance<O> instance, Function7<F1, F2, F3, F4, F5, F6, F7, O> ctor) {
            return record(List.of(f1, f2, f3, f4, f5, f6, f7), v -> ctor.apply((F1) v[0], (F2) v[1], (F3) v[2],
                    (F4) v[3], (F5) v[4], (F6) v[5], (F7) v[6]));
        }
    }

    /** The record codec over its fields; ctor gets the decoded field values in order. */
    private static <O> Codec<O> record(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> ctor) {
        return Codec.of(value -> {
            CompoundTag out = new CompoundTag();
            for (RecordCodecBuilder<O, ?> f : fields) {
                DataResult<CompoundTag> r = f.encodeInto(value, out);
                if (!r.isSuccess()) return DataResult.error(() -> r.error().orElseThrow());
            }
            return DataResult.success((Tag) out);
        }, tag -> {
            // Only a CompoundTag decodes here, where the library's record codec reads any map-like
            // input through DynamicOps.
            if (!(tag instanceof CompoundTag c)) return DataResult.error(() -> "Not a compound: " + tag);
            Object[] values = new Object[fields.size()];
            for (int n = 0; n < values.length; n++) {
                DataResult<?> r = fields.get(n).field.decode(c);
                if (!r.isSuccess()) return DataResult.error(() -> r.error().orElseThrow());
                values[n] = r.getOrThrow();
            }
            return DataResult.success(ctor.apply(values));
        });
    }

    private DataResult<CompoundTag> encodeInto(O value, CompoundTag out) {
        return field.encode(getter.apply(value), out);
    }
}
