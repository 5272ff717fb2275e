// Stand-in for the game's MobEffectInstance.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/** An effect given to an entity for a number of ticks. */
public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private final int duration;

    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this.effect = effect;
        this.duration = duration;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }
}
