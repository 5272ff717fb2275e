// Stand-in for the game's ItemLore.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.network.chat.Component;

/** The lore lines shown under an item's name. */
public record ItemLore(List<Component> lines) {
    public ItemLore {
        lines = List.copyOf(lines);
    }
}
