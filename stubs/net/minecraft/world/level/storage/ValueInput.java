// Stand-in for the game's ValueInput.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.CompoundTag;

import java.util.Optional;

/** Where a block entity loads its fields from: reads the given compound. */
public class ValueInput {
    private final CompoundTag tag;

    public ValueInput(CompoundTag tag) {
        this.tag = tag;
    }

    public <T> Optional<T> read(String key, Codec<T> codec) {
        return tag.read(key, codec);
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return tag.getBooleanOr(key, fallback);
    }

    public String getStringOr(String key, String fallback) {
        return tag.getStringOr(key, fallback);
    }
}
