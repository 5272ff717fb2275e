/*
 * Runs a redstone timer on the server: each tick it reads the back input and, depending on mode,
 * drives the block's powered state through TimerBlock.setPowered. The duration is a unit index
 * into UNIT_TICKS times an amount, saved with the mode as config, while elapsed, remaining and
 * lastInput are working counters that readConfig zeroes.
 */
package com.minevan.block;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

/** Timer with TON (on-delay), TOF (off-delay) and TP (pulse) modes, driven by the back input. */
public class TimerBlockEntity extends TechBlockEntity {
    public static final int[] UNIT_TICKS = {20, 1200, 72000};
    public static final int MIN_TICKS = 20, MAX_TICKS = 72000;

    private int unit = 0, amount = 5, elapsed;
    private String mode = "ton";
    private boolean lastInput;
    private int remaining;

    public TimerBlockEntity(BlockPos pos, BlockState state) {
        super(RlcContent.TIMER_BE.get(), pos, state);
    }

    @Override
    public String kind() {
        return "timer";
    }

    public int durationTicks() {
        return Mth.clamp(amount * UNIT_TICKS[unit], MIN_TICKS, MAX_TICKS);
    }

    @Override
    protected void writeConfig(CompoundTag tag) {
        tag.putInt("unit", unit); tag.putInt("amount", amount); tag.putString("mode", mode);
    }

    @Override
    protected void readConfig(CompoundTag tag) {
        unit = Mth.clamp(tag.getIntOr("unit", 0), 0, UNIT_TICKS.length - 1);
        // The upper bound MAX_TICKS / UNIT_TICKS[unit] is 3600, 60 or 1, so amount times the unit
        // never exceeds 72000 ticks.
        amount = Mth.clamp(tag.getIntOr("amount", 5), 1, MAX_TICKS / UNIT_TICKS[unit]);
        String m = tag.getStringOr("mode", "ton");
        mode = m.equals("tof") || m.equals("tp") ? m : "ton"; elapsed = 0; remaining = 0;
    }

    @Override
    public String summary() {
        return mode.toUpperCase(Locale.ROOT) + " " + durationTicks() / 20 + "s " + super.summary();
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        if (!(state.getBlock() instanceof TimerBlock block)) return;
        boolean in = FacingTechBlock.backInput(level, pos, state) > 0;
        switch (mode) {
            case "tof" -> {
                // While the input is high the countdown reloads every tick, so the output only
                // drops durationTicks() ticks after the input goes low.
                if (in) { remaining = durationTicks(); block.setPowered(level, pos, state, true); }
                else if (remaining > 0 && --remaining == 0) block.setPowered(level, pos, state, false);
                else if (remaining <= 0) block.setPowered(level, pos, state, false);
            }
            case "tp" -> {
                // Only a rising edge with no pulse running starts one, and edges during a pulse
                // are ignored. The same tick decrements, so a 100-tick pulse keeps the output on
                // for 99 ticks.
                if (in && !lastInput && remaining <= 0) remaining = durationTicks();
                if (remaining > 0) remaining--;
                block.setPowered(level, pos, state, remaining > 0);
            }
            default -> {
                // On-delay: a low input resets the count, and a high input counts up until the
                // duration is reached; counting stops once POWERED is set.
                if (!in) { elapsed = 0; block.setPowered(level, pos, state, false); }
                else if (!state.getValue(TechBlock.POWERED) && ++elapsed >= durationTicks()) block.setPowered(level, pos, state, true);
            }
        }
        // Stored after the switch so the next tick can see a rising edge in TP mode.
        lastInput = in;
    }
}
