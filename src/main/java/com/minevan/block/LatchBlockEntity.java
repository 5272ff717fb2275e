/*
 * Runs a set/reset latch whose bit is the block's POWERED state. Each server tick it first reports
 * the bit to TechRegistry. It then checks TechBlock.input around the block and calls
 * LatchBlock.setPowered to clear or set the bit. A config screen can force the bit through
 * applyFromScreen, and on the server the registry entry is dropped when the block entity is
 * removed or its chunk unloads.
 */
package com.minevan.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

/** Latch behaviour: set from the back, reset from the top or either side, facing = Q. */
public class LatchBlockEntity extends TechBlockEntity {
    /**
     * Registry name, empty until configured; readConfig runs the stored text through cleanName and
     * passes the current name as its second argument.
     */
    private String name = "";

    public LatchBlockEntity(BlockPos pos, BlockState state) {
        super(RlcContent.LATCH_BE.get(), pos, state);
    }

    @Override public String kind() { return "latch"; }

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
    public void applyFromScreen(ServerLevel level, ServerPlayer player, CompoundTag data) {
        super.applyFromScreen(level, player, data);
        // A missing force key reads as -1 and leaves the bit alone; 1 sets it, and any other
        // non-negative value, such as 0 or 2, clears it.
        int force = data.getIntOr("force", -1);
        BlockState state = getBlockState();
        if (force >= 0 && state.getBlock() instanceof LatchBlock latch) {
            latch.setPowered(level, worldPosition, state, force == 1);
        }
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
        // The bit is reported before this tick's inputs are applied, so a change made below
        // reaches the registry one tick later.
        TechRegistry.update(level, pos, name, "latch",
                level.getBlockState(pos).getValue(TechBlock.POWERED) ? 1 : 0);

        if (!(state.getBlock() instanceof LatchBlock latch)) return;
        Direction out = state.getValue(FacingTechBlock.FACING);
        // Reset wins over set: with 15 at the back and 3 on a side the bit ends false, and with no
        // input anywhere the bit is held.
        boolean reset = TechBlock.input(level, pos, Direction.UP) > 0
                || TechBlock.input(level, pos, out.getClockWise()) > 0
                || TechBlock.input(level, pos, out.getCounterClockWise()) > 0;
        if (reset) {
            latch.setPowered(level, pos, state, false);
        } else if (FacingTechBlock.backInput(level, pos, state) > 0) {
            latch.setPowered(level, pos, state, true);
        }
    }
}
