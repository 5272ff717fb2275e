package com.minevan.block;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Reloj: mientras entra potencia por la cara de atrás alterna la salida entre
 * encendido y apagado. La duración de cada fase se elige por separado y queda
 * entre {@link #MIN_TICKS} y {@link #MAX_TICKS} ticks.
 */
public class ClockBlockEntity extends TechBlockEntity {
    /**
     * Unidades en ticks reconocidas por el atributo de duración. Index 0 is ticks, 1 seconds, 2
     * minutes and 3 hours, at 20 ticks per second.
     */
    public static final int[] UNIT_TICKS = {1, 20, 1200, 72000};
    public static final int MIN_TICKS = 2;
    public static final int MAX_TICKS = 72_000;

    private int onUnit = 1;
    private int onAmount = 1;
    private int offUnit = 1;
    private int offAmount = 1;
    private int phase;
    private boolean running;

    public ClockBlockEntity(BlockPos pos, BlockState state) {
        super(RlcContent.CLOCK_BE.get(), pos, state);
    }

    @Override
    public String kind() {
        return "clock";
    }

    public static int ticks(int unit, int amount) {
        // unit must be 0 to 3 or the array lookup fails. Unit 0 with amount 1 gives 1 tick, which
        // is raised to 2.
        return Mth.clamp(amount * UNIT_TICKS[unit], MIN_TICKS, MAX_TICKS);
    }

    @Override
    protected void writeConfig(CompoundTag tag) {
        tag.putInt("on_unit", onUnit);
        tag.putInt("on_amount", onAmount);
        tag.putInt("off_unit", offUnit);
        tag.putInt("off_amount", offAmount);
    }

    @Override
    protected void readConfig(CompoundTag tag) {
        onUnit = Mth.clamp(tag.getIntOr("on_unit", 1), 0, UNIT_TICKS.length - 1);
        // The amount is capped so amount × unit never exceeds MAX_TICKS. In minutes, that allows
        // at most 60.
        onAmount = Mth.clamp(tag.getIntOr("on_amount", 1), 1, MAX_TICKS / UNIT_TICKS[onUnit]);
        offUnit = Mth.clamp(tag.getIntOr("off_unit", 1), 0, UNIT_TICKS.length - 1);
        offAmount = Mth.clamp(tag.getIntOr("off_amount", 1), 1, MAX_TICKS / UNIT_TICKS[offUnit]);
        // A new configuration restarts the cycle with an on phase on the next powered tick.
        running = false;
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        if (!(state.getBlock() instanceof ClockBlock clock)) {
            return;
        }
        // Losing back power stops the clock and forces the output off.
        if (FacingTechBlock.backInput(level, pos, state) <= 0) {
            running = false;
            clock.setPowered(level, pos, state, false);
            return;
        }
        boolean on = state.getValue(TechBlock.POWERED);
        // The first powered tick only switches on and resets the phase.
        if (!running) {
            running = true;
            phase = 0;
            clock.setPowered(level, pos, state, true);
            return;
        }
        phase++;
        // The limit depends on the current state, and phase restarts at each toggle. With 20 ticks
        // on, the clock turns off 20 ticks after turning on.
        int limit = on ? ticks(onUnit, onAmount) : ticks(offUnit, offAmount);
        if (phase >= limit) {
            phase = 0;
            clock.setPowered(level, pos, state, !on);
        }
    }
}
