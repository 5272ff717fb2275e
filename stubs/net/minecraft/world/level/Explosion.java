// Stand-in for the game's Explosion.
package net.minecraft.world.level;

import net.minecraft.world.phys.Vec3;

/** An explosion as events report it: where it went off. */
public record Explosion(Level level, Vec3 center) {
}
