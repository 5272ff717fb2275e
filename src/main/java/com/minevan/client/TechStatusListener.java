package com.minevan.client;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

/** Open screens that want live device statuses implement this. */
public interface TechStatusListener {
    /**
     * Called with the device position and its latest status data.
     */
    void onStatus(BlockPos device, CompoundTag data);
}
