// Stand-in for the game's Items.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Blocks;

/** Vanilla items: air (the empty stack's item), a couple of plain items and the dyes. */
public final class Items {
    private static final Map<String, Item> VANILLA = new LinkedHashMap<>();

    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item STONE = register("stone", new BlockItem(Blocks.STONE, new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item WHITE_DYE = dye(DyeColor.WHITE);
    public static final Item ORANGE_DYE = dye(DyeColor.ORANGE);
    public static final Item MAGENTA_DYE = dye(DyeColor.MAGENTA);
    public static final Item LIGHT_BLUE_DYE = dye(DyeColor.LIGHT_BLUE);
    public static final Item YELLOW_DYE = dye(DyeColor.YELLOW);
    public static final Item LIME_DYE = dye(DyeColor.LIME);
    public static final Item PINK_DYE = dye(DyeColor.PINK);
    public static final Item GRAY_DYE = dye(DyeColor.GRAY);
    public static final Item LIGHT_GRAY_DYE = dye(DyeColor.LIGHT_GRAY);
    public static final Item CYAN_DYE = dye(DyeColor.CYAN);
    public static final Item PURPLE_DYE = dye(DyeColor.PURPLE);
    public static final Item BLUE_DYE = dye(DyeColor.BLUE);
    public static final Item BROWN_DYE = dye(DyeColor.BROWN);
    public static final Item GREEN_DYE = dye(DyeColor.GREEN);
    public static final Item RED_DYE = dye(DyeColor.RED);
    public static final Item BLACK_DYE = dye(DyeColor.BLACK);

    private Items() {
    }

    /** Called once by BuiltInRegistries: registers the vanilla items. */
    public static void bootstrap(Registry<Item> registry) {
        // Registration waits for this call here, while the game's Items registers each item into
        // the item registry as its field is initialised.
        VANILLA.forEach((path, item) -> registry.register(Identifier.withDefaultNamespace(path), item));
    }

    private static Item dye(DyeColor color) {
        return register(color.getSerializedName() + "_dye",
                new Item(new Item.Properties().component(DataComponents.DYE, color)));
    }

    private static Item register(String path, Item item) {
        VANILLA.put(path, item);
        return item;
    }
}
