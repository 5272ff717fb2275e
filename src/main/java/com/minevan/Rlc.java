package com.minevan;

import com.mojang.logging.LogUtils;
import com.minevan.block.RlcContent;
import com.minevan.block.TechEvents;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

/**
 * Entry point. Registers the content and, at common setup, connects the API and
 * registers the built-in actions.
 *
 * <p>Everything goes through {@link com.minevan.api.RlcApi}: the built-in actions are
 * registered there like any third-party mod would.
 *
 * <h2>Contract</h2>
 * Any block, from any mod, fires a trigger with:
 * <pre>{@code
 * com.minevan.api.RlcApi.fire(id, value, level, pos, actor);
 * }</pre>
 * Built-in triggers ({@code keypad_ok}, {@code keypad_fail}, {@code badge_read})
 * are only examples: any id may be fired.
 */
@Mod(Rlc.MODID)
public class Rlc {
    public static final String MODID = "rlc";
    public static final Logger LOGGER = LogUtils.getLogger();

    public Rlc(IEventBus modEventBus, ModContainer modContainer) {
        // Content goes onto the mod bus in the constructor, before any setup event fires.
        RlcContent.register(modEventBus);
        modEventBus.addListener(this::commonSetup);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // The API connection runs at once. Built-in registration is queued with enqueueWork, which
        // defers it to the main thread after parallel setup.
        TechEvents.connectApi();
        event.enqueueWork(BuiltinActions::register);
    }
}
