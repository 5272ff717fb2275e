// Stand-in for the game's DataComponents.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.component.ItemLore;

/** The vanilla components the mod reads and writes. */
public final class DataComponents {
    private static final Map<String, DataComponentType<?>> VANILLA = new LinkedHashMap<>();

    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name");
    public static final DataComponentType<ItemLore> LORE = register("lore");
    /** The colour of a dye item. */
    public static final DataComponentType<DyeColor> DYE = register("dye");

    private DataComponents() {
    }

    /** Called once by BuiltInRegistries: registers the vanilla types. */
    public static void bootstrap(Registry<DataComponentType<?>> registry) {
        VANILLA.forEach((path, type) -> registry.register(Identifier.withDefaultNamespace(path), type));
    }

    private static <T> DataComponentType<T> register(String path) {
        DataComponentType<T> type = DataComponentType.<T>builder().build();
        VANILLA.put(path, type);
        return type;
    }
}
