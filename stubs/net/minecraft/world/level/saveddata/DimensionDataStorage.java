// Stand-in for the game's DimensionDataStorage.
package net.minecraft.world.level.saveddata;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;

/** The saved data of one level, by id; encoded with each type's codec on save. */
public class DimensionDataStorage {
    private final Map<Identifier, SavedData> cache = new HashMap<>();
    private final Map<Identifier, SavedDataType<?>> types = new HashMap<>();
    /** Encoded data loaded but not yet asked for. */
    private final Map<Identifier, Tag> stored = new HashMap<>();

    /** The data of this type: decoded from a loaded save, else made empty. */
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        SavedData known = cache.get(type.id());
        if (known != null) {
            @SuppressWarnings("unchecked")
            T typed = (T) known;
            return typed;
        }
        Tag saved = stored.remove(type.id());
        T data = saved == null ? null : type.codec().parse(saved).result().orElse(null);
        if (data == null) data = type.constructor().get();
        cache.put(type.id(), data);
        types.put(type.id(), type);
        return data;
    }

    /** Host: encodes all data (one entry per id) and clears the dirty flags. */
    public CompoundTag save() {
        CompoundTag out = new CompoundTag();
        stored.forEach((id, tag) -> out.put(id.toString(), tag));
        for (Map.Entry<Identifier, SavedData> e : cache.entrySet()) {
            out.put(e.getKey().toString(), encode(types.get(e.getKey()), e.getValue()));
            e.getValue().setDirty(false);
        }
        return out;
    }

    /** Host: replaces all data with a save; each type is decoded when next asked for. */
    public void load(CompoundTag saved) {
        cache.clear();
        types.clear();
        stored.clear();
        for (String key : saved.keySet()) stored.put(Identifier.parse(key), saved.get(key));
    }

    @SuppressWarnings("unchecked")
    private static <T extends SavedData> Tag encode(SavedDataType<T> type, SavedData data) {
        return type.codec().encodeStart((T) data).getOrThrow();
    }
}
