/*
 * Base for block entities that hold a configurable name. Each server tick it asks the subclass for
 * a value through compute, stores it with TechBlock.setLevel and passes the same value to
 * TechRegistry.update under name() and kind(). The status tag reports the block's POWER property,
 * and on the server the registry entry is removed when the block entity is removed or its chunk
 * unloads.
 */
package com.minevan.block;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Named value blocks: compute a value, publish it under their name, emit it. */
public abstract class NamedValueBlockEntity extends TechBlockEntity {
    protected String name = "";

    protected NamedValueBlockEntity(BlockEntityType<?> type,
                                    BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override public String name() { return name; }

    /** The live value to emit, computed in the server tick. */
    protected abstract int compute(ServerLevel level, BlockPos pos);

    @Override
    protected void writeConfig(CompoundTag tag) { tag.putString("name", name); }

    @Override
    protected void readConfig(CompoundTag tag) { name = cleanName(tag.getStringOr("name", ""), name); }

    @Override
    public void writeStatus(CompoundTag tag) {
        // The block's state must carry POWER, because getValue throws for a property the state
        // lacks.
        tag.putInt("value", getBlockState().getValue(TechBlock.POWER));
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        if (!(state.getBlock() instanceof TechBlock block)) return;
        int value = compute(level, pos);
        block.setLevel(level, pos, state, value);
        // The registry gets the freshly computed value in the same tick, after the block state was
        // updated.
        TechRegistry.update(level, pos, name, kind(), value);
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
}
