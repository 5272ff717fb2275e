// Stand-in for the game's Enemy.
package net.minecraft.world.entity.monster;

/** Marks hostile entities. */
public interface Enemy {
}
