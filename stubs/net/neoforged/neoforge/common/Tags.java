// Stand-in for NeoForge's Tags.
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

/** The common tags src/main reads. */
public final class Tags {
    private Tags() {}

    /**
     * Unlike NeoForge's Tags.EntityTypes, which holds several common entity tags, this stub
     * defines only BOSSES.
     */
    public static final class EntityTypes {
        private EntityTypes() {}

        public static final TagKey<EntityType<?>> BOSSES =
                TagKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("c", "bosses"));
    }
}
