/*
 * Checks that starting the host registers the mod's content and that common setup connects its
 * API. Every count is filtered to the mod's namespace, so another mod's registrations made during
 * the same setup don't change the expected numbers. The test covers blocks, items, block-entity
 * types, data components, the creative tab's order, API entries, payloads in each direction and
 * the screen renderer. It ends with one seal call on a placed box.
 */
package com.minevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.minevan.api.RlcApi;
import com.minevan.block.RlcContent;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;

/** J1: the host loads the mod and common setup connects the API. */
class LoadTest {
    /**
     * Counts only the registry ids in the mod's namespace; this works for any registry type.
     */
    private static <T> long count(Registry<T> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(Rlc.MODID)).count();
    }

    @Test
    void load() {
        try (TestWorld world = new TestWorld()) {
            // The block count equals the block-entity-type count, and the 30 items match the 30
            // tab entries checked below.
            assertEquals(27, count(BuiltInRegistries.BLOCK));
            assertEquals(30, count(BuiltInRegistries.ITEM));
            assertEquals(27, count(BuiltInRegistries.BLOCK_ENTITY_TYPE));
            // Compared as a list, so both the count and the order of the two component ids must
            // match.
            assertEquals(List.of("rlc:links", "rlc:program"), BuiltInRegistries.DATA_COMPONENT_TYPE.keySet().stream()
                    .filter(id -> id.getNamespace().equals(Rlc.MODID)).map(Object::toString).toList());

            List<String> tab = RlcContent.TAB.get().buildDisplayItems().stream()
                    .map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath()).toList();
            // The tab's display order is part of the check, not only its contents.
            assertEquals(List.of("grafcet", "generator", "timer", "clock", "logic_gate", "counter", "comparator",
                    "memory", "latch", "analog_memory", "variable", "wireless_relay", "output", "sound_output", "display",
                    "screen", "segment", "gauge", "led", "entity_sensor", "inventory_sensor", "environment_sensor",
                    "passage_sensor", "fluid_sensor", "keypad", "badge_reader", "badge", "console", "tablet",
                    "program_key"), tab);

            // The mod's own entries: another mod's (PublicApiTest's) are registered at setup too.
            assertEquals(6, RlcApi.actions().stream().filter(a -> a.id().getNamespace().equals(Rlc.MODID)).count());
            // Only event triggers are counted here; state triggers are filtered out.
            assertEquals(3, RlcApi.triggers().stream()
                    .filter(t -> t.isEvent() && t.id().getNamespace().equals(Rlc.MODID)).count());
            assertEquals(3, RlcApi.values().stream().filter(v -> v.id().getNamespace().equals(Rlc.MODID)).count());
            // Seven payload types go client to server and four go server to client.
            assertEquals(7, PayloadRegistrar.registered().stream().filter(PayloadRegistrar.Registered::toServer).count());
            assertEquals(4, PayloadRegistrar.registered().stream().filter(r -> !r.toServer()).count());
            assertNotNull(Minecraft.getInstance().blockEntityRenderer(RlcContent.SCREEN_BE.get()));

            // The sealer is connected: a placed box is sealed and counted.
            world.place(RlcContent.COUNTER_ITEM.get(), BlockPos.ZERO, Direction.NORTH);
            // seal returns how many boxes it sealed: one here, for the single counter.
            assertEquals(1, RlcApi.seal(world.level, List.of(BlockPos.ZERO)));
        }
    }
}
