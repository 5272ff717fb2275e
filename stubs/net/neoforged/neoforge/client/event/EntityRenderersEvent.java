// Stand-in for NeoForge's EntityRenderersEvent.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Client events about entity and block entity renderers, posted on the mod bus. */
public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    protected EntityRenderersEvent() {
    }

    /**
     * Mods register their block entity renderers here. Each one is built at once and installed in
     * the client (Minecraft.blockEntityRenderer(type)).
     */
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> renderers = new LinkedHashMap<>();

        public RegisterRenderers() {
        }

        public <T extends BlockEntity> void registerBlockEntityRenderer(
                BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
            renderers.put(type, provider);
            Minecraft client = Minecraft.getInstance();
            client.setBlockEntityRenderer(type, provider.create(new BlockEntityRendererProvider.Context(client.font)));
        }

        /** Host hook: the providers registered, per block entity type. */
        public Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> renderers() {
            return renderers;
        }
    }
}
