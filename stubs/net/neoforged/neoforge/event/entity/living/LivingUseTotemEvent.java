// Stand-in for NeoForge's LivingUseTotemEvent.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

/** A totem saved a living entity from death. */
public class LivingUseTotemEvent extends Event {
    private final LivingEntity entity;

    public LivingUseTotemEvent(LivingEntity entity) {
        this.entity = entity;
    }

    public LivingEntity getEntity() {
        return entity;
    }
}
