// Stand-in for the game's GlobalPos.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** A block position in a dimension. */
public record GlobalPos(ResourceKey<Level> dimension, BlockPos pos) {
    /** Dimension keys live in the registry "minecraft:dimension". */
    private static final ResourceKey<?> DIMENSIONS = ResourceKey.createRegistryKey(
            Identifier.withDefaultNamespace("dimension"));

    /** {dimension: "ns:path", pos: [x, y, z]}. */
    public static final Codec<GlobalPos> CODEC = Codec.of(g -> {
        // This always builds an NBT compound and its decoder accepts only one, so this codec works
        // with NBT alone, unlike the game's, which goes through any DynamicOps such as JSON.
        CompoundTag tag = new CompoundTag();
        tag.putString("dimension", g.dimension.identifier().toString());
        tag.putIntArray("pos", new int[] {g.pos.getX(), g.pos.getY(), g.pos.getZ()});
        return DataResult.success(tag);
    }, t -> {
        if (!(t instanceof CompoundTag tag)
                || !(tag.get("pos") instanceof IntArrayTag pos) || pos.getAsIntArray().length != 3) {
            return DataResult.error(() -> "Not a global position: " + t);
        }
        Identifier dim = Identifier.tryParse(tag.getStringOr("dimension", ""));
        if (dim == null) return DataResult.error(() -> "Bad dimension in " + t);
        int[] xyz = pos.getAsIntArray();
        return DataResult.success(new GlobalPos(ResourceKey.create(DIMENSIONS, dim), new BlockPos(xyz[0], xyz[1], xyz[2])));
    });

    /** The dimension's id, then the position. */
    public static final StreamCodec<FriendlyByteBuf, GlobalPos> STREAM_CODEC = StreamCodec.of((buf, g) -> {
        buf.writeUtf(g.dimension.identifier().toString());
        BlockPos.STREAM_CODEC.encode(buf, g.pos);
    }, buf -> {
        Identifier dim = Identifier.parse(buf.readUtf());
        return new GlobalPos(ResourceKey.create(DIMENSIONS, dim), BlockPos.STREAM_CODEC.decode(buf));
    });

    public static GlobalPos of(ResourceKey<Level> dimension, BlockPos pos) {
        return new GlobalPos(dimension, pos);
    }
}
