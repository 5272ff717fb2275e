// Stand-in for NeoForge's ItemTossEvent.
package net.neoforged.neoforge.event.entity.item;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

/** A player threw an item out. */
public class ItemTossEvent extends Event {
    private final ItemEntity entity;
    private final Player player;

    /**
     * Unlike NeoForge's event, this one is not cancellable.
     */
    public ItemTossEvent(ItemEntity entity, Player player) {
        this.entity = entity;
        this.player = player;
    }

    public ItemEntity getEntity() {
        return entity;
    }

    public Player getPlayer() {
        return player;
    }
}
