package com.minevan.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/** Un bloque con nombre que sigue a la potencia de redstone que le entra por cualquier lado. */
public class AnalogBlockEntity extends NamedValueBlockEntity {
    public AnalogBlockEntity(BlockPos pos, BlockState state) {
        super(RlcContent.ANALOG_BE.get(), pos, state);
    }

    @Override
    public String kind() {
        return "analog";
    }

    @Override
    protected int compute(ServerLevel level, BlockPos pos) {
        // Strongest signal entering from any of the six neighbours, 0 to 15.
        return level.getBestNeighborSignal(pos);
    }
}
