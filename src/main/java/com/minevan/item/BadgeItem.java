package com.minevan.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Badge: an item identified by its custom name.
 */
public class BadgeItem extends Item {
    public BadgeItem(Properties properties) {
        super(properties);
    }

    /** The badge's custom name, or an empty string when it has none. */
    public static String badgeName(ItemStack stack) {
        // Reads only the custom name component, never the item's default name. getString drops the
        // formatting.
        Component name = stack.get(DataComponents.CUSTOM_NAME);
        return name == null ? "" : name.getString();
    }
}
