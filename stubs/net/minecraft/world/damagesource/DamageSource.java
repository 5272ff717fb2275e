// Stand-in for the game's DamageSource.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

/** Where damage came from: the entity that caused it, if any. */
public class DamageSource {
    private final @Nullable Entity entity;

    public DamageSource(@Nullable Entity entity) {
        this.entity = entity;
    }

    public @Nullable Entity getEntity() {
        return entity;
    }
}
