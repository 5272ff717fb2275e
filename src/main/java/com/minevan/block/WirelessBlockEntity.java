/*
 * Links a wireless block to WirelessNetwork under one channel name. A transmitter publishes its
 * strongest incoming redstone signal for its position each tick, while a receiver reads the
 * strongest signal on its channel in range every fourth tick. Removal and chunk unload withdraw
 * the position's entry.
 */
package com.minevan.block;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class WirelessBlockEntity extends TechBlockEntity {
    private String channel = "";

    public WirelessBlockEntity(BlockPos pos, BlockState state) {
        super(RlcContent.WIRELESS_BE.get(), pos, state);
    }

    @Override
    public String kind() {
        return "wireless";
    }

    @Override
    public String name() {
        // The leading @ is only for display; WirelessNetwork.key strips it when matching.
        return "@" + channel;
    }

    @Override
    protected void writeConfig(CompoundTag tag) {
        tag.putString("channel", channel);
    }

    @Override
    protected void readConfig(CompoundTag tag) {
        channel = clean(tag.getStringOr("channel", ""), 32);
    }

    @Override
    protected void writeScreenInfo(ServerLevel level, ServerPlayer player, CompoundTag tag) {
        tag.putBoolean("receiver", getBlockState().getValue(WirelessBlock.RECEIVER));
    }

    @Override
    public void applyFromScreen(ServerLevel level, ServerPlayer player, CompoundTag tag) {
        super.applyFromScreen(level, player, tag);
        BlockState state = getBlockState();
        boolean receiver = tag.getBooleanOr("receiver", state.getValue(WirelessBlock.RECEIVER));
        // Withdraws this position's entry before any role switch, because a block turning receiver
        // stops publishing; a transmitter republishes with its current channel on its next tick.
        WirelessNetwork.update(level, worldPosition, channel, 0);
        // Dropping POWERED and POWER keeps the new role from inheriting the old level. UPDATE_ALL
        // notifies neighbours and syncs clients.
        if (receiver != state.getValue(WirelessBlock.RECEIVER))
            level.setBlock(worldPosition, state.setValue(WirelessBlock.RECEIVER, receiver)
                            .setValue(TechBlock.POWERED, false).setValue(TechBlock.POWER, 0),
                    Block.UPDATE_ALL);
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        if (!(state.getBlock() instanceof WirelessBlock block)) return;
        if (state.getValue(WirelessBlock.RECEIVER)) {
            // Polling every fourth tick limits scans over all emitters in the dimension, so a
            // receiver can lag a transmitter by up to 3 ticks.
            if (level.getGameTime() % 4 == 0)
                block.setLevel(level, pos, state, WirelessNetwork.levelNear(level, channel, pos));
            return;
        }
        int strength = level.getBestNeighborSignal(pos);
        WirelessNetwork.update(level, pos, channel, strength);
        // The transmitter also stores its input as its own level, but WirelessBlock outputs
        // nothing for it.
        block.setLevel(level, pos, state, strength);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // Network state exists only on the server, so client-side entities skip it; clearing here
        // stops receivers hearing a block that is gone.
        if (level != null && !level.isClientSide()) WirelessNetwork.update(level, worldPosition, channel, 0);
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        if (level != null && !level.isClientSide()) WirelessNetwork.update(level, worldPosition, channel, 0);
    }
}
