// Stand-in for NeoForge's SleepFinishedTimeEvent.
package net.neoforged.neoforge.event.level;

import net.minecraft.world.level.LevelAccessor;
import net.neoforged.bus.api.Event;

/** The players slept through the night of a level. */
public class SleepFinishedTimeEvent extends Event {
    private final LevelAccessor level;

    public SleepFinishedTimeEvent(LevelAccessor level) {
        this.level = level;
    }

    public LevelAccessor getLevel() {
        return level;
    }
}
