/*
 * Keeps a named server-wide counter in RlcVariables. Each rising edge of a neighbouring redstone
 * signal adds step to it, and every tick the block outputs the value clamped to 0..15. The screen
 * can also set the value directly through set_value.
 */
package com.minevan.block;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

public class VariableBlockEntity extends NamedValueBlockEntity {
    private int step = 1;
    private boolean lastInput;

    public VariableBlockEntity(BlockPos pos, BlockState state) {
        super(RlcContent.VARIABLE_BE.get(), pos, state);
    }

    @Override
    public String kind() {
        return "variable";
    }

    @Override
    public String summary() {
        // Values live on the server, so a client-side entity shows an empty summary.
        return level instanceof ServerLevel s
                ? "= " + RlcVariables.get(s.getServer()).get(name) : "";
    }

    @Override
    protected void writeConfig(CompoundTag tag) {
        super.writeConfig(tag);
        tag.putInt("step", step);
    }

    @Override
    protected void readConfig(CompoundTag tag) {
        super.readConfig(tag);
        // Step may be negative, so a block can count down; it is bounded to plus or minus one
        // million.
        step = Mth.clamp(tag.getIntOr("step", 1), -1_000_000, 1_000_000);
    }

    @Override
    public void writeStatus(CompoundTag tag) {
        tag.putInt("value", level instanceof ServerLevel s
                ? RlcVariables.get(s.getServer()).get(name) : 0);
    }

    @Override
    public void applyFromScreen(ServerLevel level, ServerPlayer player, CompoundTag tag) {
        super.applyFromScreen(level, player, tag);
        if (tag.contains("set_value"))
            RlcVariables.get(level.getServer()).set(name, tag.getIntOr("set_value", 0));
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        if (state.getBlock() instanceof TechBlock block)
            block.setLevel(level, pos, state, compute(level, pos));
    }

    @Override
    protected int compute(ServerLevel level, BlockPos pos) {
        RlcVariables vars = RlcVariables.get(level.getServer());
        boolean input = level.hasNeighborSignal(pos);
        // Acting only on the off-to-on change adds step once per pulse rather than once per tick,
        // and a blank name never writes.
        if (input && !lastInput && !name.isBlank()) vars.set(name, vars.get(name) + step);
        lastInput = input;
        // Only the output is clamped: a stored 20 emits 15 and a stored -3 emits 0.
        return Math.max(0, Math.min(15, vars.get(name)));
    }
}
