/*
 * Feeds NamedValueBlockEntity the level that TechRegistry.driven returns for this block's name;
 * the base tick stores that level and OutputBlock's output returns it.
 */
package com.minevan.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/** The dedicated signal emitter: takes the level driven onto its name. */
public class OutputBlockEntity extends NamedValueBlockEntity {
    public OutputBlockEntity(BlockPos pos, BlockState state) {
        super(RlcContent.OUTPUT_BE.get(), pos, state);
    }

    @Override public String kind() { return "output"; }

    @Override
    protected int compute(ServerLevel level, BlockPos pos) {
        return TechRegistry.driven(level, name);
    }
}
