/*
 * Client-only hooks for the keypad block and the screen block. A static call opens the keypad
 * code-entry screen for a block position. A handler on the client event bus binds the screen block
 * entity type to its renderer when renderers are registered.
 */
package com.minevan.client;

import com.minevan.block.RlcContent;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** Entry point for the client-only keypad screen and screen block renderer (loaded only on clients). */
@EventBusSubscriber(modid = "rlc", value = Dist.CLIENT)
public final class ClientAccess {
    private ClientAccess() {}

    public static void openKeypad(BlockPos pos) {
        Minecraft.getInstance().gui.setScreen(new KeypadScreen(pos));
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The raw cast lets the registered type be passed to the generic registration method
        // together with the renderer constructor.
        event.registerBlockEntityRenderer((BlockEntityType) RlcContent.SCREEN_BE.get(), ScreenRenderer::new);
    }
}
