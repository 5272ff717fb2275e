// Stand-in for the game's MobEffects.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** The one vanilla effect the stand-in has. */
public final class MobEffects {
    public static final Holder.Reference<MobEffect> SPEED = register("speed");

    private MobEffects() {
    }

    /** Called by BuiltInRegistries so the effects are registered (class initialisation does it). */
    public static void bootstrap() {
    }

    private static Holder.Reference<MobEffect> register(String path) {
        Identifier id = Identifier.withDefaultNamespace(path);
        BuiltInRegistries.MOB_EFFECT.register(id, new MobEffect());
        return BuiltInRegistries.MOB_EFFECT.get(id).orElseThrow();
    }
}
