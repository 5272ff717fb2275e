package com.minevan.block;

import net.minecraft.server.level.ServerLevel;

/** Bloque-entidad al que se le puede asignar un valor entero. */
public interface Assignable {
    /** Aplica el valor asignado. */
    void assign(ServerLevel level, int value);
}
