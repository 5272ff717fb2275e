/*
 * Keeps a count that changes on rising edges of its inputs and lights its front output at a
 * target. Each server tick it reads three inputs from the block's facing, counts only when an
 * input goes from off to on, then publishes the count to TechRegistry under its name and sets
 * POWERED. The count is saved with the configuration, but a screen edit keeps the live count.
 */
package com.minevan.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

/**
 * COUNTER : back cable = count input  left = down input  right or top = reset
 * The left input is ignored in UP mode; in DOWN mode the back input counts down.
 */
public class CounterBlockEntity extends TechBlockEntity implements Assignable {
    /**
     * Upper bound for preset in readConfig; the lower bound is 1.
     */
    public static final int MAX_PRESET = 1_000_000;

    private String name = "";
    private String mode = "up";
    private int preset = 10;
    private int count;
    /**
     * Input levels from the previous tick, used for edge detection; they are not saved with the
     * configuration.
     */
    private boolean lastUp, lastDown;

    public CounterBlockEntity(BlockPos pos, BlockState state) {
        super(RlcContent.COUNTER_BE.get(), pos, state);
    }

    public String kind() { return "counter"; }
    public String name() { return name; }
    public String summary() { return count + " / " + preset; }

    protected void writeConfig(CompoundTag tag) {
        tag.putString("name", name); tag.putString("mode", mode);
        tag.putInt("preset", preset); tag.putInt("count", count);
    }

    protected void readConfig(CompoundTag tag) {
        name = cleanName(tag.getStringOr("name", ""), name);
        String m = tag.getStringOr("mode", "up");
        // Any stored mode other than "down" or "updown" reads back as "up".
        mode = (m.equals("down") || m.equals("updown")) ? m : "up";
        preset = Mth.clamp(tag.getIntOr("preset", 10), 1, MAX_PRESET);
        // A missing count keeps the current one; count is never clamped, so it can pass the
        // preset.
        count = tag.getIntOr("count", count);
    }

    public void assign(ServerLevel level, int value) {
        // Only a real change marks the entity dirty, but the registry is updated every time.
        if (count != value) { count = value; setChanged(); }
        TechRegistry.update(level, worldPosition, name, "counter", count);
    }

    public void writeStatus(CompoundTag tag) { tag.putInt("value", count); }

    public void applyFromScreen(ServerLevel level, ServerPlayer player, CompoundTag tag) {
        int counted = count; // the screen must not overwrite the live count
        super.applyFromScreen(level, player, tag);
        count = counted;
        if (tag.getBooleanOr("reset", false)) {
            // A reset loads the preset in down mode, since that mode counts toward zero.
            count = mode.equals("down") ? preset : 0;
            setChanged();
            TechRegistry.update(level, worldPosition, name, "counter", count);
        }
    }

    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        if (!(state.getBlock() instanceof FacingTechBlock block)) return;
        Direction out = state.getValue(FacingTechBlock.FACING);
        boolean up = FacingTechBlock.backInput(level, pos, state) > 0;
        boolean down = TechBlock.input(level, pos, out.getCounterClockWise()) > 0;
        boolean reset = TechBlock.input(level, pos, out.getClockWise()) > 0
            || TechBlock.input(level, pos, Direction.UP) > 0;
        int before = count;
        if (reset) count = mode.equals("down") ? preset : 0;
        else {
            // In updown mode, a rising up edge and a rising down edge in the same tick cancel out:
            // +1 then -1 leaves the count unchanged.
            if (up && !lastUp && !mode.equals("down")) count++;
            if (down && !lastDown && !mode.equals("up")) count--;
            if (up && !lastUp && mode.equals("down")) count--;
        }
        lastUp = up; lastDown = down;
        if (count != before) setChanged();
        TechRegistry.update(level, pos, name, "counter", count);
        // In down mode with preset 10, a reset gives 10, and ten rising back edges bring the count
        // to 0, which lights the output.
        block.setPowered(level, pos, state, mode.equals("down") ? count <= 0 : count >= preset);
    }

    @Override
    public void setRemoved() {
        // Drops this position's registry entry, only on the server side.
        super.setRemoved(); if (level != null && !level.isClientSide()) TechRegistry.remove(level, worldPosition);
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded(); if (level != null && !level.isClientSide()) TechRegistry.remove(level, worldPosition);
    }
}
