/*
 * Declares, through NeoForge deferred registers under the "rlc" namespace, the mod's blocks, block
 * items, three standalone items, block entity types, two data components and one creative tab, all
 * as static holders. Block properties chain a shared metal base with a light level read from the
 * block state. Block items get epic rarity and translated lore, and each block entity type is
 * bound to a single block. Entries are queued when the class initialises and become usable only
 * after register attaches the registers to the mod event bus and the registry events fire.
 */
package com.minevan.block;

import com.minevan.item.BadgeItem;
import com.minevan.item.ProgramKeyItem;
import com.minevan.item.TabletItem;

import java.util.List;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Static holder class; its field initialisers queue entries in the registers and return holders
 * that stay unresolved until their registry fires.
 */
public final class RlcContent {
    private RlcContent() {
    }

    /* Registres */

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("rlc");
    /**
     * Holds the block items and the badge, program key and tablet; sharing the "rlc" namespace,
     * every id here becomes rlc:<id>.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("rlc");
    /**
     * Block entity types are built lazily by the suppliers created in type, after the blocks they
     * point at exist.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(
            Registries.BLOCK_ENTITY_TYPE, "rlc");
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB,
            "rlc");
    /**
     * Holds LINKS and PROGRAM below, each given a persistent codec for saving and a stream codec
     * for syncing, so server and client see the same position list or tag on an item.
     */
    public static final DeferredRegister.DataComponents COMPONENTS = DeferredRegister.createDataComponents(
            Registries.DATA_COMPONENT_TYPE, "rlc");

    /** Liste de positions liées, persistée et synchronisée. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<GlobalPos>>> LINKS =
            COMPONENTS.registerComponentType("links", b -> b
                    .persistent(GlobalPos.CODEC.listOf())
                    .networkSynchronized(GlobalPos.STREAM_CODEC.apply(ByteBufCodecs.list())));

    /** Programme stocké sous forme de tag, persisté et synchronisé. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CompoundTag>> PROGRAM =
            COMPONENTS.registerComponentType("program", b -> b
                    .persistent(CompoundTag.CODEC)
                    .networkSynchronized(ByteBufCodecs.COMPOUND_TAG));

    /* ---- Propriétés de bloc ---- */

    private static BlockBehaviour.Properties tech(BlockBehaviour.Properties p) {
        // Base properties: hardness 2.5, blast resistance 6 and metal sounds; every other property
        // function and inline lambda in this class starts from it.
        return p.strength(2.5f, 6f).sound(SoundType.METAL);
    }

    private static BlockBehaviour.Properties glowing(BlockBehaviour.Properties p) {
        // Light 7 when powered, 0 otherwise; getValue throws IllegalArgumentException on a state
        // without TechBlock.POWERED, so only blocks whose state definition includes that property
        // may use this.
        return tech(p).lightLevel(s -> s.getValue(TechBlock.POWERED) ? 7 : 0);
    }

    private static BlockBehaviour.Properties bright(BlockBehaviour.Properties p) {
        // Like glowing but brighter, and unpowered still yields 3, so SCREEN and CONSOLE keep a
        // faint light when off.
        return tech(p).lightLevel(s -> s.getValue(TechBlock.POWERED) ? 12 : 3);
    }

    /**
     * Fabrique un bloc technique éclairé selon son état d'alimentation.
     *
     * @param <B> type concret du bloc
     * @param id identifiant sans espace de noms
     * @param factory constructeur tenant compte des propriétés par défaut
     * @return bloc enregistré
     */
    private static <B extends Block> DeferredBlock<B> block(String id, Function<BlockBehaviour.Properties, B> factory) {
        // The factory receives properties already passed through glowing, so each block made here
        // lights at 7 when powered; blocks needing another light level call BLOCKS.registerBlock
        // directly.
        return BLOCKS.registerBlock(id, factory, RlcContent::glowing);
    }

    /**
     * tech alone sets no light level, so timer and clock stay dark whatever their state.
     */
    public static final DeferredBlock<TimerBlock> TIMER = BLOCKS.registerBlock("timer", TimerBlock::new, RlcContent::tech);
    public static final DeferredBlock<ClockBlock> CLOCK = BLOCKS.registerBlock("clock", ClockBlock::new, RlcContent::tech);
    /**
     * Gate, counter and comparator share one block class and differ only in the block entity
     * constructor handed to it; the matching types are registered below under the same ids.
     */
    public static final DeferredBlock<SimpleFacingBlock> GATE = block("logic_gate", p -> new SimpleFacingBlock(p, GateBlockEntity::new));
    public static final DeferredBlock<SimpleFacingBlock> COUNTER = block("counter", p -> new SimpleFacingBlock(p, CounterBlockEntity::new));
    public static final DeferredBlock<SimpleFacingBlock> COMPARATOR = block("comparator", p -> new SimpleFacingBlock(p, ComparatorBlockEntity::new));
    public static final DeferredBlock<MemoryBlock> MEMORY = block("memory", MemoryBlock::new);
    public static final DeferredBlock<LatchBlock> LATCH = block("latch", LatchBlock::new);
    public static final DeferredBlock<AnalogBlock> ANALOG = block("analog_memory", AnalogBlock::new);
    public static final DeferredBlock<PowerBlock> VARIABLE = block("variable", p -> new PowerBlock(p, VariableBlockEntity::new, true));
    public static final DeferredBlock<GrafcetBlock> GRAFCET = block("grafcet", GrafcetBlock::new);
    public static final DeferredBlock<GeneratorBlock> GENERATOR = block("generator", GeneratorBlock::new);
    public static final DeferredBlock<WirelessBlock> WIRELESS = block("wireless_relay", WirelessBlock::new);
    public static final DeferredBlock<OutputBlock> OUTPUT = block("output", OutputBlock::new);
    /**
     * Light 6 when powered and 0 otherwise, one step dimmer than glowing.
     */
    public static final DeferredBlock<SoundBlock> SOUND = BLOCKS.registerBlock("sound_output", SoundBlock::new,
            p -> tech(p).lightLevel(s -> s.getValue(TechBlock.POWERED) ? 6 : 0));
    public static final DeferredBlock<DisplayBlock> DISPLAY = block("display", DisplayBlock::new);
    public static final DeferredBlock<InteractivePanelBlock> SCREEN = BLOCKS.registerBlock(
            "screen", p -> new InteractivePanelBlock(p, ScreenBlockEntity::new, false, "screen"), RlcContent::bright);
    /**
     * Constant light 5: the lambda ignores the state, so lighting here does not depend on a
     * POWERED property.
     */
    public static final DeferredBlock<PanelBlock.Segment> SEGMENT = BLOCKS.registerBlock("segment", PanelBlock.Segment::new,
            p -> tech(p).lightLevel(s -> 5));
    /**
     * The "gauge" string passed to the entity is the same one GAUGE_BE uses, so the block's
     * factory and the registered type build identical entities.
     */
    public static final DeferredBlock<PanelBlock> GAUGE = block("gauge", p -> new PanelBlock(p,
            (pos, state) -> new DisplayValueBlockEntity(pos, state, "gauge"), false, false));
    /**
     * Powered wins and gives 15 whatever BICOLOR holds; otherwise a bicolor LED gives 10 and a
     * plain one 0. Example: unpowered with BICOLOR true yields 10. The state must carry both
     * properties or getValue throws.
     */
    public static final DeferredBlock<LedBlock> LED = BLOCKS.registerBlock("led", LedBlock::new,
            p -> tech(p).lightLevel(s -> s.getValue(TechBlock.POWERED) ? 15
                    : s.getValue(LedBlock.BICOLOR) ? 10 : 0));
    /**
     * The three sensors share PowerBlock and SensorBlockEntity and are told apart only by the
     * string handed to the entity.
     */
    public static final DeferredBlock<PowerBlock> ENTITY_SENSOR = block("entity_sensor",
            p -> new PowerBlock(p, (pos, state) -> new SensorBlockEntity(pos, state, "entity_sensor"), true));
    public static final DeferredBlock<PowerBlock> INVENTORY_SENSOR = block("inventory_sensor",
            p -> new PowerBlock(p, (pos, state) -> new SensorBlockEntity(pos, state, "inventory_sensor"), true));
    /**
     * The entity string is "env_sensor" while the registry id is "environment_sensor";
     * ENV_SENSOR_BE passes the same "env_sensor", so both factories agree on it.
     */
    public static final DeferredBlock<PowerBlock> ENV_SENSOR = block("environment_sensor",
            p -> new PowerBlock(p, (pos, state) -> new SensorBlockEntity(pos, state, "env_sensor"), true));
    public static final DeferredBlock<AimedSensorBlock> PASSAGE_SENSOR = block("passage_sensor",
            p -> new AimedSensorBlock(p, (pos, state) -> new AimedSensorBlockEntity(pos, state, "passage_sensor")));
    public static final DeferredBlock<AimedSensorBlock> FLUID_SENSOR = block("fluid_sensor",
            p -> new AimedSensorBlock(p, (pos, state) -> new AimedSensorBlockEntity(pos, state, "fluid_sensor")));
    /**
     * Keypad and badge reader share AccessBlockEntity and InteractivePanelBlock, differing in
     * their strings and in the boolean, true here and false for the badge reader.
     */
    public static final DeferredBlock<InteractivePanelBlock> KEYPAD = block("keypad",
            p -> new InteractivePanelBlock(p, (pos, state) -> new AccessBlockEntity(pos, state, "keypad"), true, "keypad"));
    public static final DeferredBlock<InteractivePanelBlock> BADGE_READER = block("badge_reader",
            p -> new InteractivePanelBlock(p, (pos, state) -> new AccessBlockEntity(pos, state, "badge_reader"),
                    false, "badge_reader"));
    public static final DeferredBlock<InteractivePanelBlock> CONSOLE = BLOCKS.registerBlock(
            "console",
            p -> new InteractivePanelBlock(p, ConsoleBlockEntity::new, false, "console"), RlcContent::bright);

    /* ---- Supports ---- */

    private static DeferredItem<BlockItem> item(String id, DeferredBlock<?> block) {
        // Gives each block item epic rarity and two lore lines: a gray italic one keyed
        // "rlc.lore." plus the id, then the shared dark purple "rlc.lore_creative". Example: id
        // "timer" yields keys rlc.lore.timer and rlc.lore_creative. The id is also the item's
        // registry name.
        return ITEMS.registerSimpleBlockItem(id, block, p -> p.rarity(Rarity.EPIC)
                .component(DataComponents.LORE, new ItemLore(List.of(
                Component.translatable("rlc.lore." + id).withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC),
                Component.translatable("rlc.lore_creative").withStyle(ChatFormatting.DARK_PURPLE)
        ))));
    }

    /**
     * Each item reuses its block's id, so item names and lore keys follow block ids.
     */
    public static final DeferredItem<BlockItem> TIMER_ITEM = item("timer", TIMER);
    public static final DeferredItem<BlockItem> CLOCK_ITEM = item("clock", CLOCK);
    public static final DeferredItem<BlockItem> GATE_ITEM = item("logic_gate", GATE);
    public static final DeferredItem<BlockItem> COUNTER_ITEM = item("counter", COUNTER);
    public static final DeferredItem<BlockItem> COMPARATOR_ITEM = item("comparator", COMPARATOR);
    public static final DeferredItem<BlockItem> MEMORY_ITEM = item("memory", MEMORY);
    public static final DeferredItem<BlockItem> LATCH_ITEM = item("latch", LATCH);
    public static final DeferredItem<BlockItem> ANALOG_ITEM = item("analog_memory", ANALOG);
    public static final DeferredItem<BlockItem> VARIABLE_ITEM = item("variable", VARIABLE);
    public static final DeferredItem<BlockItem> GRAFCET_ITEM = item("grafcet", GRAFCET);
    public static final DeferredItem<BlockItem> GENERATOR_ITEM = item("generator", GENERATOR);
    public static final DeferredItem<BlockItem> WIRELESS_ITEM = item("wireless_relay", WIRELESS);
    public static final DeferredItem<BlockItem> OUTPUT_ITEM = item("output", OUTPUT);
    public static final DeferredItem<BlockItem> SOUND_ITEM = item("sound_output", SOUND);
    public static final DeferredItem<BlockItem> DISPLAY_ITEM = item("display", DISPLAY);
    public static final DeferredItem<BlockItem> SCREEN_ITEM = item("screen", SCREEN);
    public static final DeferredItem<BlockItem> SEGMENT_ITEM = item("segment", SEGMENT);
    public static final DeferredItem<BlockItem> GAUGE_ITEM = item("gauge", GAUGE);
    public static final DeferredItem<BlockItem> LED_ITEM = item("led", LED);
    public static final DeferredItem<BlockItem> ENTITY_SENSOR_ITEM = item("entity_sensor", ENTITY_SENSOR);
    public static final DeferredItem<BlockItem> INVENTORY_SENSOR_ITEM = item("inventory_sensor", INVENTORY_SENSOR);
    public static final DeferredItem<BlockItem> ENV_SENSOR_ITEM = item("environment_sensor", ENV_SENSOR);
    public static final DeferredItem<BlockItem> PASSAGE_SENSOR_ITEM = item("passage_sensor", PASSAGE_SENSOR);
    public static final DeferredItem<BlockItem> FLUID_SENSOR_ITEM = item("fluid_sensor", FLUID_SENSOR);
    public static final DeferredItem<BlockItem> KEYPAD_ITEM = item("keypad", KEYPAD);
    public static final DeferredItem<BlockItem> BADGE_READER_ITEM = item("badge_reader", BADGE_READER);
    public static final DeferredItem<BlockItem> CONSOLE_ITEM = item("console", CONSOLE);
    /**
     * Standalone badge: stacks to 16, default rarity, one gray italic lore line.
     */
    public static final DeferredItem<BadgeItem> BADGE = ITEMS.registerItem("badge", BadgeItem::new, p ->
        p.stacksTo(16).component(DataComponents.LORE, new ItemLore(List.of(
                Component.translatable("rlc.lore.badge")
                        .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC)))));
    /**
     * Program key stacks to one, so each key carries its own data.
     */
    public static final DeferredItem<ProgramKeyItem> PROGRAM_KEY = ITEMS.registerItem(
            "program_key", ProgramKeyItem::new, p -> p.stacksTo(1)
                    .component(DataComponents.LORE, new ItemLore(List.of(
                            Component.translatable("rlc.lore.program_key")
                                    .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC)))));
    /**
     * Tablet: stack of one, epic rarity, one lore line.
     */
    public static final DeferredItem<TabletItem> TABLET = ITEMS.registerItem("tablet", TabletItem::new,
            p -> p.stacksTo(1).rarity(Rarity.EPIC)
                    .component(DataComponents.LORE, new ItemLore(List.of(
                            Component.translatable("rlc.lore.tablet")
                                    .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC)))));

    /* ---- Types d'entité ---- */

    private static <T extends TechBlockEntity> DeferredHolder<BlockEntityType<?>, BlockEntityType<T>> type(
            String id, BlockEntityType.BlockEntitySupplier<T> factory, DeferredBlock<?> block) {
        // block.get() sits inside the supplier because the block is only bound after the block
        // registry has fired; the type built here lists that single block as valid.
        return BLOCK_ENTITY_TYPES.register(id, () -> new BlockEntityType<>(factory, block.get()));
    }

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TimerBlockEntity>> TIMER_BE =
            type("timer", TimerBlockEntity::new, TIMER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ClockBlockEntity>> CLOCK_BE =
            type("clock", ClockBlockEntity::new, CLOCK);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GateBlockEntity>> GATE_BE =
            type("logic_gate", GateBlockEntity::new, GATE);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CounterBlockEntity>> COUNTER_BE =
            type("counter", CounterBlockEntity::new, COUNTER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ComparatorBlockEntity>> COMPARATOR_BE =
            type("comparator", ComparatorBlockEntity::new, COMPARATOR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MemoryBlockEntity>> MEMORY_BE =
            type("memory", MemoryBlockEntity::new, MEMORY);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LatchBlockEntity>> LATCH_BE =
            type("latch", LatchBlockEntity::new, LATCH);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AnalogBlockEntity>> ANALOG_BE =
            type("analog_memory", AnalogBlockEntity::new, ANALOG);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VariableBlockEntity>> VARIABLE_BE =
            type("variable", VariableBlockEntity::new, VARIABLE);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GrafcetBlockEntity>> GRAFCET_BE =
            type("grafcet", GrafcetBlockEntity::new, GRAFCET);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GeneratorBlockEntity>> GENERATOR_BE =
            type("generator", GeneratorBlockEntity::new, GENERATOR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WirelessBlockEntity>> WIRELESS_BE =
            type("wireless_relay", WirelessBlockEntity::new, WIRELESS);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<OutputBlockEntity>> OUTPUT_BE =
            type("output", OutputBlockEntity::new, OUTPUT);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SoundBlockEntity>> SOUND_BE =
            type("sound_output", SoundBlockEntity::new, SOUND);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DisplayBlockEntity>> DISPLAY_BE =
            type("display", DisplayBlockEntity::new, DISPLAY);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ScreenBlockEntity>> SCREEN_BE =
            type("screen", ScreenBlockEntity::new, SCREEN);
    /**
     * Segment, gauge and LED types share DisplayValueBlockEntity; the string each passes, equal to
     * its id, is what tells the entities apart.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DisplayValueBlockEntity>> SEGMENT_BE =
            type("segment", (p, s) -> new DisplayValueBlockEntity(p, s, "segment"), SEGMENT);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DisplayValueBlockEntity>> GAUGE_BE =
            type("gauge", (p, s) -> new DisplayValueBlockEntity(p, s, "gauge"), GAUGE);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DisplayValueBlockEntity>> LED_BE =
            type("led", (p, s) -> new DisplayValueBlockEntity(p, s, "led"), LED);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SensorBlockEntity>> ENTITY_SENSOR_BE =
            type("entity_sensor", (p, s) -> new SensorBlockEntity(p, s, "entity_sensor"), ENTITY_SENSOR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SensorBlockEntity>> INVENTORY_SENSOR_BE =
            type("inventory_sensor", (p, s) -> new SensorBlockEntity(p, s, "inventory_sensor"), INVENTORY_SENSOR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SensorBlockEntity>> ENV_SENSOR_BE =
            type("environment_sensor", (p, s) -> new SensorBlockEntity(p, s, "env_sensor"), ENV_SENSOR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AimedSensorBlockEntity>> PASSAGE_SENSOR_BE =
            type("passage_sensor", (p, s) -> new AimedSensorBlockEntity(p, s, "passage_sensor"), PASSAGE_SENSOR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AimedSensorBlockEntity>> FLUID_SENSOR_BE =
            type("fluid_sensor", (p, s) -> new AimedSensorBlockEntity(p, s, "fluid_sensor"), FLUID_SENSOR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AccessBlockEntity>> KEYPAD_BE =
            type("keypad", (p, s) -> new AccessBlockEntity(p, s, "keypad"), KEYPAD);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AccessBlockEntity>> BADGE_READER_BE =
            type("badge_reader", (p, s) -> new AccessBlockEntity(p, s, "badge_reader"), BADGE_READER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ConsoleBlockEntity>> CONSOLE_BE =
            type("console", ConsoleBlockEntity::new, CONSOLE);

    /* ---- Onglet créatif ---- */

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = TABS.register("rlc",
            () -> CreativeModeTab.builder().title(Component.translatable("itemGroup.rlc"))
                    .icon(() -> GRAFCET_ITEM.get().getDefaultInstance())
                    .displayItems((parameters, output) -> {
                        // List order is display order in the tab; besides the block items it adds
                        // BADGE, TABLET and PROGRAM_KEY, and an item left off this list does not
                        // appear. The icon above is a supplier too, so GRAFCET_ITEM is resolved
                        // only when the tab needs it.
                        for (DeferredItem<?> item : List.of(GRAFCET_ITEM, GENERATOR_ITEM, TIMER_ITEM, CLOCK_ITEM,
                                GATE_ITEM, COUNTER_ITEM, COMPARATOR_ITEM, MEMORY_ITEM, LATCH_ITEM, ANALOG_ITEM,
                                VARIABLE_ITEM, WIRELESS_ITEM, OUTPUT_ITEM, SOUND_ITEM, DISPLAY_ITEM, SCREEN_ITEM,
                                SEGMENT_ITEM, GAUGE_ITEM, LED_ITEM, ENTITY_SENSOR_ITEM, INVENTORY_SENSOR_ITEM,
                                ENV_SENSOR_ITEM, PASSAGE_SENSOR_ITEM, FLUID_SENSOR_ITEM,
                                KEYPAD_ITEM, BADGE_READER_ITEM, BADGE, CONSOLE_ITEM, TABLET, PROGRAM_KEY)) {
                            // Runs when the tab's contents are built, after registration, so get()
                            // resolves to the registered item.
                            output.accept(item.get());
                        }
                    }).build());

    /** Enregistre tous les catalogues dans le bus de cycle de vie du mod. */
    public static void register(IEventBus modEventBus) {
        // Calling this static method first initialises the class, running every field initialiser
        // above and queuing all entries before the registers attach; a register left out here
        // leaves its holders unbound, and their get() calls fail.
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITY_TYPES.register(modEventBus);
        TABS.register(modEventBus);
        COMPONENTS.register(modEventBus);
    }
}
