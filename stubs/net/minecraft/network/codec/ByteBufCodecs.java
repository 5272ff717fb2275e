// Stand-in for the game's ByteBufCodecs.
package net.minecraft.network.codec;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;

import java.util.ArrayList;
import java.util.List;

/** Stream codecs for plain values. */
public final class ByteBufCodecs {
    private ByteBufCodecs() {
    }

    public static final StreamCodec<FriendlyByteBuf, Boolean> BOOL =
            StreamCodec.of(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean);

    public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT =
            StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);

    public static final StreamCodec<FriendlyByteBuf, String> STRING_UTF8 =
            StreamCodec.of(FriendlyByteBuf::writeUtf, FriendlyByteBuf::readUtf);

    /** A compound in a binary form: each entry as type id, name, payload; 0 ends it. */
    public static final StreamCodec<FriendlyByteBuf, CompoundTag> COMPOUND_TAG =
            StreamCodec.of(ByteBufCodecs::writeCompound, ByteBufCodecs::readCompound);

    /** A list: its size as a VarInt, then each element. */
    public static <B extends FriendlyByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return element -> StreamCodec.of((buf, values) -> {
            buf.writeVarInt(values.size());
            for (V v : values) element.encode(buf, v);
        }, buf -> {
            int size = buf.readVarInt();
            List<V> out = new ArrayList<>(size);
            for (int n = 0; n < size; n++) out.add(element.decode(buf));
            return out;
        });
    }

    /**
     * These are not the game's bytes: no root type byte is written, and names and strings take a
     * VarInt length where the game uses writeUTF's two-byte length.
     */
    private static void writeCompound(FriendlyByteBuf buf, CompoundTag tag) {
        for (String key : tag.keySet()) {
            Tag value = tag.get(key);
            buf.writeByte(value.getId());
            buf.writeUtf(key);
            writePayload(buf, value);
        }
        buf.writeByte(0);
    }

    /**
     * There is no size quota; the game reads under an NbtAccounter limit.
     */
    private static CompoundTag readCompound(FriendlyByteBuf buf) {
        CompoundTag tag = new CompoundTag();
        for (byte id = buf.readByte(); id != 0; id = buf.readByte()) {
            String key = buf.readUtf();
            tag.put(key, readPayload(buf, id));
        }
        return tag;
    }

    private static void writePayload(FriendlyByteBuf buf, Tag value) {
        switch (value) {
            case ByteTag b -> buf.writeByte(b.value());
            case IntTag i -> buf.writeInt(i.value());
            case StringTag s -> buf.writeUtf(s.value());
            case IntArrayTag a -> {
                // The game writes this length, and a list's size, as a four-byte int.
                buf.writeVarInt(a.getAsIntArray().length);
                for (int i : a.getAsIntArray()) buf.writeInt(i);
            }
            case ListTag l -> {
                buf.writeVarInt(l.size());
                // Each element has its own type byte; the game writes one type for the whole list.
                for (Tag t : l) {
                    buf.writeByte(t.getId());
                    writePayload(buf, t);
                }
            }
            case CompoundTag c -> writeCompound(buf, c);
            default -> throw new IllegalArgumentException("Unknown tag " + value);
        }
    }

    private static Tag readPayload(FriendlyByteBuf buf, byte id) {
        return switch (id) {
            case ByteTag.ID -> new ByteTag(buf.readByte());
            case IntTag.ID -> new IntTag(buf.readInt());
            case StringTag.ID -> new StringTag(buf.readUtf());
            case IntArrayTag.ID -> {
                int[] values = new int[buf.readVarInt()];
                for (int n = 0; n < values.length; n++) values[n] = buf.readInt();
                yield new IntArrayTag(values);
            }
            case ListTag.ID -> {
                ListTag list = new ListTag();
                for (int n = buf.readVarInt(); n > 0; n--) list.add(readPayload(buf, buf.readByte()));
                yield list;
            }
            case CompoundTag.ID -> readCompound(buf);
            default -> throw new IllegalStateException("Unknown tag id " + id);
        };
    }
}
