/*
 * Turns each server-to-client payload into a client screen action. Each receiver opens a new
 * screen, refreshes the screen already open, or passes data to it, based on the payload and on
 * what is on screen now.
 */
package com.minevan.client;

import com.minevan.network.ImportPayloads;
import com.minevan.network.OverviewPayload;
import com.minevan.network.TechOpenPayload;
import com.minevan.network.TechStatusPayload;

import net.minecraft.client.Minecraft;

/** Client-side receivers for the server → client payloads. */
public final class ClientPayloads {
    private ClientPayloads() {}

    public static void openTech(TechOpenPayload payload) {
        // A payload with no "kind" entry reads as an empty string, so it gets the general tech
        // screen.
        if (payload.data().getStringOr("kind", "").equals("grafcet")) {
            Minecraft.getInstance().gui.setScreen(new GrafcetScreen(payload.pos(), payload.data()));
        } else {
            Minecraft.getInstance().gui.setScreen(new TechScreen(payload.pos(), payload.data()));
        }
    }

    public static void overview(OverviewPayload payload) {
        // If an overview screen for the same payload is already open, it is updated in place
        // instead of replaced.
        if (Minecraft.getInstance().gui.screen() instanceof OverviewScreen current && current.matches(payload)) {
            current.update(payload);
        } else {
            Minecraft.getInstance().gui.setScreen(new OverviewScreen(payload));
        }
    }

    public static void openImport(ImportPayloads.Open payload) {
        Minecraft.getInstance().gui.setScreen(new ImportScreen(payload));
    }

    public static void techStatus(TechStatusPayload payload) {
        // Status updates are dropped unless the screen now open implements the listener interface.
        if (Minecraft.getInstance().gui.screen() instanceof TechStatusListener listener) {
            listener.onStatus(payload.pos(), payload.data());
        }
    }
}
