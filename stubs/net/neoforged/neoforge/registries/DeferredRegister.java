// Stand-in for NeoForge's DeferredRegister.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;

/**
 * Entries of one registry for one namespace. They are built, in the order they were declared,
 * when the loader posts the RegisterEvent of that registry on the mod bus.
 */
public class DeferredRegister<T> {
    private record Entry<T>(DeferredHolder<T, ? extends T> holder, Supplier<? extends T> factory) {}

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final List<Entry<T>> entries = new ArrayList<>();

    DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public static Blocks createBlocks(String namespace) {
        return new Blocks(namespace);
    }

    public static Items createItems(String namespace) {
        return new Items(namespace);
    }

    public static DataComponents createDataComponents(
            ResourceKey<Registry<DataComponentType<?>>> registryKey, String namespace) {
        return new DataComponents(registryKey, namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> factory) {
        return add(new DeferredHolder<>(id(name)), factory);
    }

    /** Attaches this register to the mod bus, so its entries are built at registration. */
    public void register(IEventBus modBus) {
        // NeoForge throws when a register is attached to a bus twice. Here a second call adds
        // another listener, so the entries would be built again.
        modBus.addListener(RegisterEvent.class, this::onRegister);
    }

    Identifier id(String name) {
        return Identifier.fromNamespaceAndPath(namespace, name);
    }

    <I extends T, H extends DeferredHolder<T, I>> H add(H holder, Supplier<? extends I> factory) {
        // Unlike NeoForge, which throws on a duplicate name or on an entry added after the
        // RegisterEvent has fired, this stub accepts both. A late entry is never built.
        entries.add(new Entry<>(holder, factory));
        return holder;
    }

    private void onRegister(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey)) return;
        Registry<T> registry = BuiltInRegistries.lookup(registryKey);
        for (Entry<T> entry : entries) {
            bind(entry, registry);
        }
    }

    private static <T, I extends T> void bind(Entry<T> entry, Registry<T> registry) {
        @SuppressWarnings("unchecked")
        var holder = (DeferredHolder<T, I>) entry.holder();
        @SuppressWarnings("unchecked")
        I value = (I) entry.factory().get();
        holder.bind(registry.register(holder.getId(), value));
    }

    /** Blocks, each built from default properties passed through its properties operator. */
    public static class Blocks extends DeferredRegister<Block> {
        Blocks(String namespace) {
            super(Registries.BLOCK, namespace);
        }

        public <B extends Block> DeferredBlock<B> registerBlock(String name,
                Function<BlockBehaviour.Properties, ? extends B> factory,
                UnaryOperator<BlockBehaviour.Properties> properties) {
            // NeoForge's registerBlock sets the block's id on the properties before the operator
            // runs. This stub passes Properties.of() without an id.
            return add(new DeferredBlock<>(id(name)),
                    () -> factory.apply(properties.apply(BlockBehaviour.Properties.of())));
        }
    }

    /** Items, including the plain item of a block. */
    public static class Items extends DeferredRegister<Item> {
        Items(String namespace) {
            super(Registries.ITEM, namespace);
        }

        public <I extends Item> DeferredItem<I> registerItem(String name,
                Function<Item.Properties, ? extends I> factory, UnaryOperator<Item.Properties> properties) {
            // The item properties likewise get no id here, unlike NeoForge's registerItem.
            return add(new DeferredItem<>(id(name)), () -> factory.apply(properties.apply(new Item.Properties())));
        }

        public DeferredItem<BlockItem> registerSimpleBlockItem(String name, DeferredBlock<?> block,
                UnaryOperator<Item.Properties> properties) {
            return registerItem(name, p -> new BlockItem(block.get(), p), properties);
        }
    }

    /** Data component types, each made from its builder. */
    public static class DataComponents extends DeferredRegister<DataComponentType<?>> {
        DataComponents(ResourceKey<Registry<DataComponentType<?>>> registryKey, String namespace) {
            super(registryKey, namespace);
        }

        public <D> DeferredHolder<DataComponentType<?>, DataComponentType<D>> registerComponentType(String name,
                UnaryOperator<DataComponentType.Builder<D>> builder) {
            return register(name, () -> builder.apply(DataComponentType.builder()).build());
        }
    }
}
