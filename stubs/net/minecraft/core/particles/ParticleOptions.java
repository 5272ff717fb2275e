// Stand-in for the game's ParticleOptions.
package net.minecraft.core.particles;

/** What a particle looks like. */
public interface ParticleOptions {
}
