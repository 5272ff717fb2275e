// Stand-in for NeoForge's PlayerXpEvent.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

/** Experience changes of a player. */
public abstract class PlayerXpEvent extends PlayerEvent {
    protected PlayerXpEvent(Player player) {
        super(player);
    }

    /** The player's level changes by levels (negative for a loss). */
    public static class LevelChange extends PlayerXpEvent {
        private final int levels;

        public LevelChange(Player player, int levels) {
            super(player);
            this.levels = levels;
        }

        public int getLevels() {
            return levels;
        }
    }
}
