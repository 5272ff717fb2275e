// Stand-in for the game's AdvancementHolder.
package net.minecraft.advancements;

import net.minecraft.resources.Identifier;

/** An advancement, known here by its id only. */
public record AdvancementHolder(Identifier id) {
}
