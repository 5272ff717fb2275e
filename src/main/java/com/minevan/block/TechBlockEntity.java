/*
 * Holds the state every tech box shares: an optional owner UUID and name, a list of lowercase
 * friend names, a lock flag, and a subclass-defined config written through writeConfig and
 * readConfig. The same config tag is saved under "config", exported and imported by the Program
 * Key, and used as the base of the screen payload. screenData extends that payload with kind,
 * screen info, live status and ownership fields. Screen edits come back through applyFromScreen,
 * where only the owner or a creative player may replace friends. Loaded server-side entities
 * register in TechIndex and leave it on removal or chunk unload.
 */
package com.minevan.block;

import com.minevan.grafcet.Condition;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Common logic of every tech box: ownership, locking, serverTick and NBT config. */
public abstract class TechBlockEntity extends BlockEntity {
    /**
     * Set only by lock() and by loading, and saved only when true, so a missing key on load means
     * unlocked.
     */
    private boolean locked;
    /**
     * A null owner means unclaimed; isOwner then returns true for every player.
     */
    @Nullable
    private UUID owner;
    private String ownerName = "";
    /**
     * Holds at most 32 distinct lowercase names of 1 to 16 characters from [a-z0-9_], as built by
     * parseFriends. The list is immutable and is replaced, never mutated.
     */
    private List<String> friends = List.of();

    protected TechBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Machine kind, for example "grafcet". */
    public abstract String kind();

    /** Generic persistent configuration for the screen and ProgramKey. */
    protected abstract void writeConfig(CompoundTag tag);

    protected abstract void readConfig(CompoundTag tag);

    /** Server-side logic tick. */
    public abstract void serverTick(ServerLevel level, BlockPos pos, BlockState state);

    /** The box whose configuration is edited; by default this one. */
    public TechBlockEntity configHolder() { return this; }

    /** User-facing program/name; empty by default. */
    public String name() { return ""; }

    /** Short live state summary. */
    public String summary() {
        // With a POWER property the result is the analog level in brackets, e.g. "[7]". Otherwise
        // it is ON or OFF from POWERED, and OFF when neither property exists.
        BlockState state = getBlockState();
        if (state.hasProperty(TechBlock.POWER)) return "[" + state.getValue(TechBlock.POWER) + "]";
        if (state.hasProperty(TechBlock.POWERED) && state.getValue(TechBlock.POWERED)) return "ON";
        return "OFF";
    }

    /** Extra data added to the generic screen payload by subclasses. */
    protected void writeScreenInfo(ServerLevel level, ServerPlayer player, CompoundTag tag) {}

    /** Volatile state merged only for screen display. */
    public void writeStatus(CompoundTag tag) {}

    /** Apply data received from the configuration screen. */
    public void applyFromScreen(ServerLevel level, ServerPlayer player, CompoundTag tag) {
        // readConfig sees the whole tag. Friends are replaced only when the tag has the "friends"
        // key and the player is the owner or in creative mode; otherwise the existing list stays.
        readConfig(tag);
        if (tag.contains("friends") && (isOwner(player) || player.isCreative())) {
            friends = parseFriends(tag.getStringOr("friends", ""));
        }
        setChanged();
    }

    /** Copy of the persistent configuration. */
    public CompoundTag exportConfig() {
        CompoundTag tag = new CompoundTag();
        writeConfig(tag);
        return tag;
    }

    public void reconfigure(CompoundTag config) {
        // Unlike applyFromScreen, this does no friends handling, and it pushes the result to
        // clients through resync.
        readConfig(config);
        setChanged();
        resync();
    }

    /** Apply a Program-Key payload. The box keeps its own name, except for GRAFCET boxes. */
    public void importConfig(ServerLevel level, ServerPlayer player, CompoundTag config) {
        // The copy keeps the caller's tag unchanged when the name is overwritten. For example, a
        // box named "door" importing name "pump" keeps "door" unless kind() is "grafcet", while an
        // unnamed box takes "pump".
        CompoundTag tag = config.copy();
        if (!name().isBlank() && tag.contains("name") && !kind().equals("grafcet")) {
            tag.putString("name", name());
        }
        applyFromScreen(level, player, tag);
        setChanged();
    }

    public CompoundTag screenData(ServerLevel level, ServerPlayer player) {
        // writeScreenInfo and writeStatus run after writeConfig, so they can overwrite config keys
        // of the same name, and the ownership keys written last override everything. Friends are
        // joined with ", ", which parseFriends splits back.
        CompoundTag tag = new CompoundTag();
        tag.putString("kind", kind());
        writeConfig(tag);
        writeScreenInfo(level, player, tag);
        writeStatus(tag);
        tag.putString("owner_name", owner == null ? "" : ownerName);
        tag.putString("friends", String.join(", ", friends));
        // On an unclaimed box this is true for everyone, matching isOwner.
        tag.putBoolean("is_owner", isOwner(player) || player.isCreative());
        return tag;
    }

    public void claim(Player player) {
        // Claiming overwrites any previous owner but keeps the friends and the lock flag.
        owner = player.getUUID();
        ownerName = player.getGameProfile().name();
        setChanged();
    }

    public boolean hasOwner() { return owner != null; }

    public boolean isOwner(Player player) { return owner == null || owner.equals(player.getUUID()); }

    public boolean mayEdit(Player player) {
        // The player's profile name is lowercased to match how parseFriends stores entries; an
        // owner always has edit rights.
        return isOwner(player) || friends.contains(player.getGameProfile().name().toLowerCase(Locale.ROOT));
    }

    private static List<String> parseFriends(String text) {
        List<String> out = new ArrayList<>();
        // Splits on any run of commas, semicolons or whitespace. "Alex, bob;;BOB x-y" yields alex
        // and bob: the second bob is a duplicate and x-y fails the pattern. Names past 32 are
        // dropped, and empty text yields an empty list.
        for (String raw : text.split("[,;\\s]+")) {
            String name = raw.strip().toLowerCase(Locale.ROOT);
            if (name.matches("[a-z0-9_]{1,16}") && !out.contains(name) && out.size() < 32) out.add(name);
        }
        return List.copyOf(out);
    }

    public boolean isLocked() { return locked; }
    public void lock() { locked = true; setChanged(); }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        CompoundTag tag = new CompoundTag();
        writeConfig(tag);
        output.store("config", CompoundTag.CODEC, tag);
        // Keys are written only when set, so the defaults in loadAdditional (false, "", no
        // friends) rebuild the same state.
        if (locked) output.putBoolean("locked", true);
        if (owner != null) {
            output.putString("owner", owner.toString());
            output.putString("owner_name", ownerName);
        }
        if (!friends.isEmpty()) output.putString("friends", String.join(",", friends));
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        input.read("config", CompoundTag.CODEC).ifPresent(this::readConfig);
        locked = input.getBooleanOr("locked", false);
        String id = input.getStringOr("owner", "");
        // Malformed UUID text leaves the box unowned instead of failing the load; ownerName is
        // still read.
        try { owner = id.isEmpty() ? null : UUID.fromString(id); }
        catch (IllegalArgumentException invalid) { owner = null; }
        ownerName = input.getStringOr("owner_name", "");
        // Saved friends are parsed again, so the same pattern and 32-name limit apply on load.
        friends = parseFriends(input.getStringOr("friends", ""));
    }

    /** Whether block entity data is sent to clients; off by default. */
    protected boolean syncToClient() { return false; }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // With sync off, no update packet is sent and the update tag is empty, so clients receive
        // none of this entity's data.
        return syncToClient() ? ClientboundBlockEntityDataPacket.create(this) : null;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return syncToClient() ? saveCustomOnly(registries) : new CompoundTag();
    }

    protected void resync() {
        // Only a server-side entity with a level acts. Passing the same state as old and new
        // triggers the block-entity update to clients without changing the block.
        if (level != null && !level.isClientSide()) {
            setChanged();
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(),
                    Block.UPDATE_ALL);
        }
    }

    // Server-side boxes are registered in the TechIndex while loaded.
    @Override
    public void onLoad() {
        super.onLoad();
        // Only server-side instances are added. Removal runs on both setRemoved and chunk unload,
        // on either side.
        if (level != null && !level.isClientSide()) TechIndex.add(this);
    }
    @Override
    public void setRemoved() { super.setRemoved(); TechIndex.remove(this); }
    @Override
    public void onChunkUnloaded() { super.onChunkUnloaded(); TechIndex.remove(this); }

    // ── Name helpers ──────────────────────────────────────────────────────────
    /** A safe label: trim, cap at 32 chars and replace non-word characters; reserved names keep the previous one. */
    static String cleanName(String raw, String fallback) {
        // For example, "  my door!  " strips to "my door!", which becomes "my_door_". Over-long
        // input is cut to 32 characters before replacement. If Condition.isReserved accepts the
        // result, fallback is returned instead.
        String name = clean(raw, 32).replaceAll("[^\\p{L}\\p{N}_]", "_");
        return Condition.isReserved(name) ? fallback : name;
    }

    static String clean(String s, int max) {
        // Null becomes an empty string, and the cap applies after stripping.
        String t = s == null ? "" : s.strip();
        return t.length() > max ? t.substring(0, max) : t;
    }
}
