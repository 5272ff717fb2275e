// Stand-in for the game's LivingEntity.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

/** An entity that lives: it can be given effects. */
public abstract class LivingEntity extends Entity {
    private final List<MobEffectInstance> effects = new ArrayList<>();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public boolean addEffect(MobEffectInstance effect) {
        return effects.add(effect);
    }

    /** The effects given so far. */
    public List<MobEffectInstance> getActiveEffects() {
        return effects;
    }
}
