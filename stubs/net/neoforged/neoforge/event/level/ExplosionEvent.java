// Stand-in for NeoForge's ExplosionEvent.
package net.neoforged.neoforge.event.level;

import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

/** Events of an explosion in a level. */
public abstract class ExplosionEvent extends Event {
    private final Level level;
    private final Explosion explosion;

    protected ExplosionEvent(Level level, Explosion explosion) {
        this.level = level;
        this.explosion = explosion;
    }

    public Level getLevel() {
        return level;
    }

    public Explosion getExplosion() {
        return explosion;
    }

    /** The explosion goes off. */
    public static class Detonate extends ExplosionEvent {
        /**
         * NeoForge's Detonate also lists the affected blocks and entities; this stub has neither.
         */
        public Detonate(Level level, Explosion explosion) {
            super(level, explosion);
        }
    }
}
