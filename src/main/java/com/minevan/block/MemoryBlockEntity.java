/*
 * Drives a memory block's POWERED flag from its neighbours' redstone signal on each server tick.
 * It reports that flag to TechRegistry under the configured name with kind "memory". The status
 * tag exposes the same flag as "bit", and on the server the registry entry is removed when the
 * block entity is removed or its chunk unloads.
 */
package com.minevan.block;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Memory cell: the stored bit follows the redstone signal from its neighbours.
 * It is shown by the block's lit state (POWERED) and published under its name.
 */
public class MemoryBlockEntity extends TechBlockEntity {
    private String name = "";

    public MemoryBlockEntity(BlockPos pos, BlockState state) {
        super(RlcContent.MEMORY_BE.get(), pos, state);
    }

    @Override public String kind() { return "memory"; }

    @Override public String name() { return name; }

    @Override
    protected void writeConfig(CompoundTag tag) { tag.putString("name", name); }

    @Override
    protected void readConfig(CompoundTag tag) { name = cleanName(tag.getStringOr("name", ""), name); }

    @Override
    public void writeStatus(CompoundTag tag) {
        tag.putBoolean("bit", getBlockState().getValue(TechBlock.POWERED));
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        if (level != null && !level.isClientSide()) TechRegistry.remove(level, worldPosition);
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        if (level != null && !level.isClientSide()) TechRegistry.remove(level, worldPosition);
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        // Reports the flag as it stood before this tick's update, so the registry lags the
        // neighbour signal by one tick.
        TechRegistry.update(level, pos, name, "memory",
                level.getBlockState(pos).getValue(TechBlock.POWERED) ? 1 : 0);

        if (state.getBlock() instanceof MemoryBlock memory) {
            // No holding happens here: each tick the flag becomes exactly what hasNeighborSignal
            // reports.
            memory.setPowered(level, pos, state, level.hasNeighborSignal(pos));
        }
    }
}
