// Stand-in for the game's Mob.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A living entity with a mind of its own (mobs, not players). */
public abstract class Mob extends LivingEntity {
    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }
}
