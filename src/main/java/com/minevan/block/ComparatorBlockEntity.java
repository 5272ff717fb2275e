/*
 * Compares two values each server tick and powers the facing block when the chosen operation
 * holds. A comes from a named value read through NamedValues, or from the back input when no
 * source name is set. B is either the constant or the input from the side counter-clockwise of the
 * facing.
 */
package com.minevan.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Compara A con B y enciende la salida si se cumple la operación. A viene de
 * una entrada con nombre o, por defecto, de la cara de atrás; B es una
 * constante o la potencia que entra por el lado a la izquierda del frente.
 */
public class ComparatorBlockEntity extends TechBlockEntity {
    public static final String[] OPS = {">", ">=", "=", "!=", "<=", "<"};

    private String op = ">=";
    private String source = "";
    private boolean useConstant = true;
    private int constant = 8;

    public ComparatorBlockEntity(BlockPos pos, BlockState state) {
        super(RlcContent.COMPARATOR_BE.get(), pos, state);
    }

    @Override
    public String kind() {
        return "comparator";
    }

    @Override
    public String summary() {
        return (source.isEmpty() ? "A" : source) + " " + op + " "
                + (useConstant ? constant : "B") + "  " + super.summary();
    }

    @Override
    protected void writeConfig(CompoundTag tag) {
        tag.putString("op", op);
        tag.putString("source", source);
        tag.putBoolean("constant_mode", useConstant);
        tag.putInt("constant", constant);
    }

    @Override
    protected void readConfig(CompoundTag tag) {
        String declared = tag.getStringOr("op", ">=");
        // Any unknown or missing operator becomes ">=".
        op = List.of(OPS).contains(declared) ? declared : ">=";
        source = clean(tag.getStringOr("source", ""), 32);
        useConstant = tag.getBooleanOr("constant_mode", true);
        // The constant is kept between -1,000,000 and 1,000,000.
        constant = Mth.clamp(tag.getIntOr("constant", 8), -1_000_000, 1_000_000);
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        if (!(state.getBlock() instanceof FacingTechBlock facing)) {
            return;
        }
        int a = source.isEmpty() ? FacingTechBlock.backInput(level, pos, state)
                : NamedValues.read(level, pos, source);
        // Seen from above, the side used is the facing turned counter-clockwise; for example,
        // facing north reads B from the west.
        int b = useConstant ? constant : TechBlock.input(level, pos,
                state.getValue(FacingTechBlock.FACING).getCounterClockWise());
        boolean result = switch (op) {
            case ">" -> a > b;
            case "=" -> a == b;
            case "!=" -> a != b;
            case "<=" -> a <= b;
            case "<" -> a < b;
            // The default case covers ">=" and, through readConfig, any invalid operator.
            default -> a >= b;
        };
        facing.setPowered(level, pos, state, result);
    }
}
