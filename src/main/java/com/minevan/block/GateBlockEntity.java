/*
 * Evaluates one boolean logic function each server tick and drives its front output with the
 * result. The left and right inputs are operands a and b, and the back input is the single operand
 * used by "not" and "buffer". A side counts as true when its input level is above zero. The mode
 * comes from the configuration.
 */
package com.minevan.block;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/** GATE - two operands on the left and right sides, NOT/BUFFER on the back input,
    output at the front. */
public class GateBlockEntity extends TechBlockEntity {
    public static final String[] MODES = {"and", "or", "xor", "nand", "nor", "xnor", "not", "buffer"};
    private String mode = "and";

    public GateBlockEntity(BlockPos pos, BlockState state) {
        super(RlcContent.GATE_BE.get(), pos, state);
    }

    public String kind() { return "gate"; }
    public String summary() { return mode.toUpperCase(Locale.ROOT) + " " + super.summary(); }

    protected void writeConfig(CompoundTag tag) { tag.putString("mode", mode); }

    protected void readConfig(CompoundTag tag) {
        String m = tag.getStringOr("mode", "and");
        // An unknown or missing mode falls back to "and".
        mode = List.of(MODES).contains(m) ? m : "and";
    }

    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        if (!(state.getBlock() instanceof FacingTechBlock block)) return;
        Direction out = state.getValue(FacingTechBlock.FACING);
        boolean a = TechBlock.input(level, pos, out.getCounterClockWise()) > 0;
        boolean b = TechBlock.input(level, pos, out.getClockWise()) > 0;
        boolean back = FacingTechBlock.backInput(level, pos, state) > 0;

        // For example, in "xor" with only the left input on, a=true and b=false, so the output
        // lights. In "nand" with both inputs off, the output also lights.
        boolean result = switch (mode) {
            case "or" -> a || b;
            case "xor" -> a ^ b;
            case "nand" -> !(a && b);
            case "nor" -> !(a || b);
            case "xnor" -> a == b;
            case "not" -> !back;          // NOT inverts the back input
            case "buffer" -> back;
            // Reached for "and", the only remaining value readConfig allows.
            default -> a && b;            // and
        };
        block.setPowered(level, pos, state, result);
    }
}
