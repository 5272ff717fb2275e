// Stand-in for the game's MobEffect.
package net.minecraft.world.effect;

/** A status effect kind; its id is its key in BuiltInRegistries.MOB_EFFECT. */
public class MobEffect {
}
