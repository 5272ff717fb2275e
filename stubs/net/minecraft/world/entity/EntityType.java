// Stand-in for the game's EntityType.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.VehicleEntity;
import net.minecraft.world.level.Level;

/** A kind of entity: how to make one and its size. Its id is its key in ENTITY_TYPE. */
public class EntityType<T extends Entity> {
    private static final Map<String, EntityType<?>> VANILLA = new LinkedHashMap<>();

    /** Players are made by the host's login, not by create. */
    public static final EntityType<Player> PLAYER = add("player", null, 0.6f, 1.8f);
    public static final EntityType<Monster> ZOMBIE = add("zombie", Monster::new, 0.6f, 1.9f);
    public static final EntityType<Animal> COW = add("cow", Animal::new, 0.9f, 1.4f);
    public static final EntityType<ItemEntity> ITEM = add("item", ItemEntity::new, 0.25f, 0.25f);
    public static final EntityType<VehicleEntity> MINECART = add("minecart", VehicleEntity::new, 1.0f, 0.7f);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = add("lightning_bolt", LightningBolt::new, 0f, 0f);
    /** The one boss: it is put in the c:bosses tag. */
    public static final EntityType<Monster> WITHER = add("wither", Monster::new, 0.9f, 3.5f);

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;

    public EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> add(String path, EntityFactory<T> factory, float width,
            float height) {
        EntityType<T> type = new EntityType<>(factory, width, height);
        VANILLA.put(path, type);
        return type;
    }

    /** Called once by BuiltInRegistries: registers the vanilla types. */
    public static void bootstrap(Registry<EntityType<?>> registry) {
        VANILLA.forEach((path, type) -> registry.register(Identifier.withDefaultNamespace(path), type));
        registry.get(Identifier.withDefaultNamespace("wither")).orElseThrow()
                .bindTag(TagKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("c", "bosses")));
    }

    /** A new entity of this type in the level (not added to it), or null for a type made elsewhere. */
    public T create(Level level, EntitySpawnReason reason) {
        return factory == null ? null : factory.create(this, level);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** "entity.<namespace>.<path>", translated. */
    public Component getDescription() {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return Component.translatable("entity." + id.getNamespace() + "." + id.getPath());
    }

    public Holder.Reference<EntityType<?>> builtInRegistryHolder() {
        return BuiltInRegistries.ENTITY_TYPE.get(BuiltInRegistries.ENTITY_TYPE.getKey(this)).orElseThrow();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
