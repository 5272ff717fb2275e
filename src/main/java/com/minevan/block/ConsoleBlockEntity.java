/*
 * Holds a console whose only state is a name, stored in and loaded from its config. Its server
 * tick does nothing.
 */
package com.minevan.block;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/** Consola con nombre; no tiene lógica propia en el tick del servidor. */
public class ConsoleBlockEntity extends TechBlockEntity {
    /**
     * This name is kept here and returned by name(), so the console's name comes only from this
     * field.
     */
    private String name = "";

    public ConsoleBlockEntity(BlockPos pos, BlockState state) {
        super(RlcContent.CONSOLE_BE.get(), pos, state);
    }

    @Override
    public String kind() {
        return "console";
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String summary() {
        return "";
    }

    @Override
    protected void writeConfig(CompoundTag tag) {
        tag.putString("name", name);
    }

    @Override
    protected void readConfig(CompoundTag tag) {
        // A missing name loads as empty.
        name = clean(tag.getStringOr("name", ""), 32);
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
    }
}
