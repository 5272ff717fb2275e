/*
 * Registers each custom payload of the mod with NeoForge, pairing its TYPE and STREAM_CODEC with a
 * handler. Server-bound handlers run only when the sending context's player is a ServerPlayer, and
 * they pass the payload to the handler methods in this package. Client-bound handlers hand the
 * payload straight to ClientPayloads.
 */
package com.minevan.network;

import com.minevan.client.ClientPayloads;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "rlc")
public final class RlcNetwork {
    private RlcNetwork() {}

    @SubscribeEvent
    public static void onRegisterPayloadHandlers(RegisterPayloadHandlersEvent event) {
        // "1" is this registrar's network version string, which client and server must share for
        // these payloads.
        PayloadRegistrar registrar = event.registrar("1");
        // Each server-bound handler checks the player type; a context without a ServerPlayer drops
        // the payload.
        registrar.playToServer(
                TechSavePayload.TYPE,
                TechSavePayload.STREAM_CODEC,
                (payload, context) -> {
                    if (context.player() instanceof ServerPlayer player) {
                        TechSavePayload.handle(payload, player);
                    }
                });
        // A query is answered by TechStatusPayload.answer, whose reply is the client-bound
        // TechStatusPayload registered below.
        registrar.playToServer(
                TechQueryPayload.TYPE,
                TechQueryPayload.STREAM_CODEC,
                (payload, context) -> {
                    if (context.player() instanceof ServerPlayer player) {
                        TechStatusPayload.answer(payload, player);
                    }
                });
        // Refresh, Open and Keypad from RemotePayloads each map to the handler of the same purpose
        // there.
        registrar.playToServer(
                RemotePayloads.Refresh.TYPE,
                RemotePayloads.Refresh.STREAM_CODEC,
                (payload, context) -> {
                    if (context.player() instanceof ServerPlayer player) {
                        RemotePayloads.refresh(payload, player);
                    }
                });
        registrar.playToServer(
                RemotePayloads.Open.TYPE,
                RemotePayloads.Open.STREAM_CODEC,
                (payload, context) -> {
                    if (context.player() instanceof ServerPlayer player) {
                        RemotePayloads.open(payload, player);
                    }
                });
        registrar.playToServer(
                RemotePayloads.Keypad.TYPE,
                RemotePayloads.Keypad.STREAM_CODEC,
                (payload, context) -> {
                    if (context.player() instanceof ServerPlayer player) {
                        RemotePayloads.keypad(payload, player);
                    }
                });
        registrar.playToServer(
                KeyActionPayload.TYPE,
                KeyActionPayload.STREAM_CODEC,
                (payload, context) -> {
                    if (context.player() instanceof ServerPlayer player) {
                        KeyActionPayload.handle(payload, player);
                    }
                });
        // Apply is the client's answer to the ImportPayloads.Open message registered below.
        registrar.playToServer(
                ImportPayloads.Apply.TYPE,
                ImportPayloads.Apply.STREAM_CODEC,
                (payload, context) -> {
                    if (context.player() instanceof ServerPlayer player) {
                        ImportPayloads.Apply.handle(payload, player);
                    }
                });
        // Client-bound handlers do no player check and only forward the payload to ClientPayloads.
        registrar.playToClient(
                ImportPayloads.Open.TYPE,
                ImportPayloads.Open.STREAM_CODEC,
                (payload, context) -> ClientPayloads.openImport(payload));
        registrar.playToClient(
                TechStatusPayload.TYPE,
                TechStatusPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloads.techStatus(payload));
        registrar.playToClient(
                TechOpenPayload.TYPE,
                TechOpenPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloads.openTech(payload));
        registrar.playToClient(
                OverviewPayload.TYPE,
                OverviewPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloads.overview(payload));
    }
}
