// Stand-in for the game's LevelAccessor.
package net.minecraft.world.level;

/** What events hand out as "the level"; the host's levels are all full Levels. */
public interface LevelAccessor extends BlockGetter {
}
