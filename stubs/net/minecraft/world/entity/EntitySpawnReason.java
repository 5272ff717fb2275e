// Stand-in for the game's EntitySpawnReason.
package net.minecraft.world.entity;

/** Why an entity is made. */
public enum EntitySpawnReason {
    TRIGGERED
}
