// Stand-in for NeoForge's DeferredItem.
package net.neoforged.neoforge.registries;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/** A deferred item entry. */
public class DeferredItem<I extends Item> extends DeferredHolder<Item, I> {
    DeferredItem(Identifier id) {
        super(id);
    }
}
