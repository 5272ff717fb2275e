// Stand-in for the game's Level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A sparse world: block states by position (missing = air), block entities, entities, time,
 * weather and simple light. The client's mirror is a plain Level made with clientSide true.
 */
public class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION,
            Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION,
            Identifier.withDefaultNamespace("the_nether"));

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Set<Long> unloadedChunks = new HashSet<>();
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {};
    @Nullable
    private BiConsumer<BlockPos, BlockState> blockUpdateListener;
    /** Sounds played on this level, in order (host record; nothing is heard). */
    public final List<PlayedSound> sounds = new ArrayList<>();
    private long gameTime;
    private long dayTime;
    private boolean raining;
    private boolean thundering;

    public Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }

    public boolean isClientSide() { return clientSide; }

    /** The server of a server level; null on the client. */
    @Nullable
    public MinecraftServer getServer() { return null; }

    // ── Blocks ──────────────────────────────────────────────────────────────

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return isLoaded(pos) ? blockEntities.get(pos) : null;
    }

    /**
     * Replaces the state at pos. A new block drops the old block entity (setRemoved) and, for an
     * EntityBlock, makes its own (setLevel, onLoad); the same block keeps it with the new state.
     * Flag 2 sends the change to clients, flag 1 notifies the six neighbours.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        BlockEntity blockEntity = blockEntities.get(pos);
        if (old.getBlock() != state.getBlock()) {
            if (blockEntity != null) {
                blockEntities.remove(pos);
                blockEntity.setRemoved();
            }
            if (this instanceof ServerLevel server) old.affectNeighborsAfterRemoval(server, pos, false);
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntity created = entityBlock.newBlockEntity(pos, state);
                if (created != null) {
                    created.setLevel(this);
                    blockEntities.put(pos, created);
                    created.onLoad();
                }
            }
        } else if (blockEntity != null) {
            blockEntity.setBlockState(state);
        }
        if ((flags & 2) != 0) sendBlockUpdated(pos, old, state, flags);
        if ((flags & 1) != 0) updateNeighborsAt(pos, state.getBlock(), null);
        return true;
    }

    /** Sets air with flag 3. */
    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Tells the listener (the client mirror) that the block at pos changed or its data should be resent. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (blockUpdateListener != null) blockUpdateListener.accept(pos, newState);
    }

    /** Host: called with the position and new state on every sendBlockUpdated. */
    public void setBlockUpdateListener(@Nullable BiConsumer<BlockPos, BlockState> listener) { blockUpdateListener = listener; }

    /** Registry access for saving and loading block entities. */
    public HolderLookup.Provider registryAccess() { return REGISTRIES; }

    // ── Chunks ──────────────────────────────────────────────────────────────

    public boolean isLoaded(BlockPos pos) { return !unloadedChunks.contains(chunkKey(pos)); }

    /** Host: unloads (onChunkUnloaded) or reloads (onLoad) the 16×16 column holding pos. */
    public void setChunkLoaded(BlockPos pos, boolean loaded) {
        long key = chunkKey(pos);
        if (loaded == !unloadedChunks.contains(key)) return;
        if (loaded) unloadedChunks.remove(key);
        else unloadedChunks.add(key);
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            if (chunkKey(blockEntity.getBlockPos()) != key) continue;
            if (loaded) blockEntity.onLoad();
            else blockEntity.onChunkUnloaded();
        }
    }

    private static long chunkKey(BlockPos pos) {
        return ((long) (pos.getX() >> 4) << 32) ^ ((pos.getZ() >> 4) & 0xFFFFFFFFL);
    }

    // ── Neighbour updates and redstone ──────────────────────────────────────

    public void neighborChanged(BlockPos pos, Block neighbor, @Nullable Orientation orientation) {
        getBlockState(pos).handleNeighborChanged(this, pos, neighbor, orientation, false);
    }

    public void updateNeighborsAt(BlockPos pos, Block block, @Nullable Orientation orientation) {
        for (Direction d : Direction.values()) neighborChanged(pos.relative(d), block, orientation);
    }

    public void updateNeighborsAtExceptFromFacing(BlockPos pos, Block block, Direction skip, @Nullable Orientation orientation) {
        for (Direction d : Direction.values()) {
            if (d != skip) neighborChanged(pos.relative(d), block, orientation);
        }
    }

    /**
     * The signal the block at pos gives toward the asker, which sits on the other side of
     * direction (direction points from the asker to pos). A solid conductor also passes on the
     * strongest direct signal it receives from its own neighbours.
     */
    public int getSignal(BlockPos pos, Direction direction) {
        BlockState state = getBlockState(pos);
        int signal = state.getSignal(this, pos, direction);
        return state.isRedstoneConductor(this, pos) ? Math.max(signal, getDirectSignalTo(pos)) : signal;
    }

    public int getDirectSignal(BlockPos pos, Direction direction) {
        return getBlockState(pos).getDirectSignal(this, pos, direction);
    }

    /** The strongest direct signal the six neighbours give into pos. */
    public int getDirectSignalTo(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) best = Math.max(best, getDirectSignal(pos.relative(d), d));
        return best;
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction d : Direction.values()) {
            if (getSignal(pos.relative(d), d) > 0) return true;
        }
        return false;
    }

    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) best = Math.max(best, getSignal(pos.relative(d), d));
        return best;
    }

    // ── Time, weather, light ────────────────────────────────────────────────

    public long getGameTime() { return gameTime; }

    public long getDayTime() { return dayTime; }

    public void setDayTime(long dayTime) { this.dayTime = dayTime; }

    /** The overworld's time of day (ticks; 0 is 06:00). */
    public long getOverworldClockTime() {
        MinecraftServer server = getServer();
        return server != null ? server.overworld().getDayTime() : dayTime;
    }

    public boolean isRaining() { return raining; }

    public boolean isThundering() { return raining && thundering; }

    public void setRaining(boolean raining) {
        this.raining = raining;
        if (!raining) thundering = false;
    }

    /** Thunder brings rain with it. */
    public void setThundering(boolean thundering) {
        this.thundering = thundering;
        if (thundering) raining = true;
    }

    /** How much the sky light is dimmed now: 11 at night, 3 in rain, 5 in a thunderstorm (the largest applies). */
    public int getSkyDarken() {
        long time = Math.floorMod(getOverworldClockTime(), 24000L);
        int darken = time >= 13000 && time < 23000 ? 11 : 0;
        if (isThundering()) darken = Math.max(darken, 5);
        else if (isRaining()) darken = Math.max(darken, 3);
        return darken;
    }

    /**
     * SKY: 15 under open sky, 0 below any full block. BLOCK: the brightest emitter's light less
     * its distance (in blocks, along the axes).
     */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) {
            for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
                BlockPos p = e.getKey();
                if (p.getX() == pos.getX() && p.getZ() == pos.getZ() && p.getY() > pos.getY()
                        && e.getValue().isCollisionShapeFullBlock(this, p)) return 0;
            }
            return 15;
        }
        int best = 0;
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            int emitted = e.getValue().getLightEmission();
            if (emitted <= 0) continue;
            BlockPos p = e.getKey();
            int distance = Math.abs(p.getX() - pos.getX()) + Math.abs(p.getY() - pos.getY()) + Math.abs(p.getZ() - pos.getZ());
            best = Math.max(best, emitted - distance);
        }
        return best;
    }

    /** The light at pos now: sky light less the darkening, or block light if brighter. */
    public int getMaxLocalRawBrightness(BlockPos pos) {
        return Math.max(0, Math.max(getBrightness(LightLayer.SKY, pos) - getSkyDarken(), getBrightness(LightLayer.BLOCK, pos)));
    }

    // ── Ticking ─────────────────────────────────────────────────────────────

    /** One tick: game time and day time advance, then each loaded block entity's ticker runs. */
    public void tick() {
        gameTime++;
        dayTime++;
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            BlockPos pos = blockEntity.getBlockPos();
            if (blockEntity.isRemoved() || !isLoaded(pos) || blockEntities.get(pos) != blockEntity) continue;
            BlockState state = getBlockState(pos);
            if (!(state.getBlock() instanceof EntityBlock entityBlock)) continue;
            @SuppressWarnings("unchecked")
            BlockEntityType<BlockEntity> type = (BlockEntityType<BlockEntity>) blockEntity.getType();
            BlockEntityTicker<BlockEntity> ticker = entityBlock.getTicker(this, state, type);
            if (ticker != null) ticker.tick(this, pos, state, blockEntity);
        }
    }

    // ── Entities ────────────────────────────────────────────────────────────

    public boolean addFreshEntity(Entity entity) {
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    /** Host: takes an entity out of the level. */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
        entity.discard();
    }

    /** Host: every entity in the level, players included. */
    public List<Entity> entities() { return List.copyOf(entities); }

    /** Entities other than except whose box meets the area and that pass the filter. */
    public List<Entity> getEntities(@Nullable Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : List.copyOf(entities)) {
            if (entity != except && entity.getBoundingBox().intersects(area) && filter.test(entity)) found.add(entity);
        }
        return found;
    }

    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) if (entity instanceof Player player) players.add(player);
        return players;
    }

    /** The nearest player within maxDistance (any distance when negative); creativeOnly keeps creative players only. */
    @Nullable
    public Player getNearestPlayer(double x, double y, double z, double maxDistance, boolean creativeOnly) {
        Vec3 at = new Vec3(x, y, z);
        Player nearest = null;
        double best = Double.MAX_VALUE;
        for (Player player : players()) {
            if (creativeOnly && !player.isCreative()) continue;
            double d = player.distanceToSqr(at);
            if ((maxDistance < 0 || d < maxDistance * maxDistance) && d < best) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }

    // ── Effects (recorded) ──────────────────────────────────────────────────

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(except, pos.immutable(), sound, source, volume, pitch));
    }

    /** One sound played on the level. */
    public record PlayedSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source,
                              float volume, float pitch) {
    }

    @Override
    public String toString() { return (clientSide ? "ClientLevel[" : "ServerLevel[") + dimension.identifier() + "]"; }
}
