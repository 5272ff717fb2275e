// Stand-in for NeoForge's BabyEntitySpawnEvent.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.Event;

/** Two animals bred a baby. */
public class BabyEntitySpawnEvent extends Event {
    private final Mob parentA;

    public BabyEntitySpawnEvent(Mob parentA) {
        this.parentA = parentA;
    }

    public Mob getParentA() {
        return parentA;
    }
}
