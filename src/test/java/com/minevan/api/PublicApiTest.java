/*
 * Tests another mod's use of RlcApi. OtherMod registers an event trigger, a state trigger, an
 * action and a value at common setup. The test wires a box to each of them. Static fields carry
 * data between the test and the lambdas registered at setup: the test writes pressure and reads
 * RUNG. After the signal checks, isolateNames renames the selection and seal locks it; a stone
 * block in the same selection is skipped by both.
 */
package com.minevan.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minevan.TestWorld;
import com.minevan.block.RlcContent;
import com.minevan.block.TechBlock;
import com.minevan.block.TechBlockEntity;
import com.minevan.grafcet.GrafcetProgram;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import org.junit.jupiter.api.Test;

/** J34: another mod's triggers, action and value reach the boxes; isolateNames and seal. */
class PublicApiTest {
    /** Another mod: registers its trigger, state, action and value at common setup. */
    @EventBusSubscriber(modid = "othermod")
    public static final class OtherMod {
        /**
         * Static so that the action lambda and the test share it. It is never cleared, so the
         * single-element check assumes the ring action ran once.
         */
        static final List<String> RUNG = new ArrayList<>();
        /**
         * Read by the value lambda every time a box asks for the pressure value, so the test can
         * change its input between ticks.
         */
        static int pressure;

        static Identifier id(String path) {
            return Identifier.fromNamespaceAndPath("othermod", path);
        }

        /**
         * Runs when the host fires common setup, so the registrations exist before any box is
         * configured.
         */
        @SubscribeEvent
        public static void setup(FMLCommonSetupEvent event) {
            // An event trigger filtered by item; the generator's "text" setting holds the item id
            // to match.
            RlcApi.registerEvent(id("delivery"), Component.literal("Delivery"), RlcApi.FilterKind.ITEM);
            // True while the block above the box is anything other than air.
            RlcApi.registerState(id("covered"), Component.literal("Covered"), RlcApi.FilterKind.NONE,
                    (level, pos, filter) -> !level.getBlockState(pos.above()).isAir());
            // ctx.argument() is the text after the command id, so "othermod:ring twice" records
            // "twice".
            RlcApi.registerAction(id("ring"), Component.literal("Ring"), Component.literal("times"),
                    ctx -> RUNG.add(ctx.argument()));
            RlcApi.registerValue(id("pressure"), Component.literal("Pressure"), (level, pos) -> pressure);
        }
    }

    @Test
    void publicApi() {
        try (TestWorld world = new TestWorld()) {
            BlockPos event = new BlockPos(2, 1, 5);
            BlockPos state = new BlockPos(4, 1, 5);
            BlockPos comparator = new BlockPos(6, 1, 5);
            BlockPos counter = new BlockPos(2, 1, 2);
            BlockPos gauge = new BlockPos(4, 1, 2);
            BlockPos grafcet = new BlockPos(6, 1, 2);
            world.place(RlcContent.GENERATOR_ITEM.get(), event, Direction.NORTH);
            world.place(RlcContent.GENERATOR_ITEM.get(), state, Direction.NORTH);
            world.place(RlcContent.COMPARATOR_ITEM.get(), comparator, Direction.NORTH);
            world.place(RlcContent.COUNTER_ITEM.get(), counter, Direction.NORTH);
            world.place(RlcContent.GAUGE_ITEM.get(), gauge, Direction.NORTH);
            world.place(RlcContent.GRAFCET_ITEM.get(), grafcet, Direction.NORTH);
            // The generator pulses only for deliveries of a stick.
            world.save(event, config("trigger", "othermod:delivery", "text", "minecraft:stick"));
            world.save(state, config("trigger", "othermod:covered"));
            // A is the pressure value, B is the constant 10, and the comparison is A >= B. The
            // constant is stored as an int, not a string.
            CompoundTag compare = config("source", "othermod:pressure", "op", ">=");
            compare.putInt("constant", 10);
            world.save(comparator, compare);
            world.save(counter, config("name", "pump"));
            world.save(gauge, config("source", "pump"));
            // The step holds two commands split by ";": it rings, and it adds 1 to the value named
            // pump.
            world.save(grafcet, TestWorld.program(List.of(
                    new GrafcetProgram.Step(1, true, false, "", "", "", "othermod:ring twice; pump += 1")), List.of()));

            // fire pulses the generator for a matching item only.
            RlcApi.fire(OtherMod.id("delivery"), "minecraft:stone", world.level, Vec3.atCenterOf(event), world.player);
            world.host.tick();
            // A stone delivery does not match the stick filter, so the generator stays off.
            assertFalse(powered(world, event));
            RlcApi.fire(OtherMod.id("delivery"), "minecraft:stick", world.level, Vec3.atCenterOf(event), world.player);
            world.host.tick();
            assertTrue(powered(world, event));

            // The state follows its test; the comparator reads the value; the grafcet ran the action.
            OtherMod.pressure = 12;
            // With pressure 12, 12 >= 10 powers the comparator. The state generator stays off
            // because the block above it is air.
            world.host.tick(10);
            assertFalse(powered(world, state));
            assertTrue(powered(world, comparator));
            assertEquals(List.of("twice"), OtherMod.RUNG);
            // Covering the state generator makes its test true. A pressure of 5 then fails 5 >=
            // 10.
            world.level.setBlock(state.above(), Blocks.STONE.defaultBlockState(), 3);
            OtherMod.pressure = 5;
            world.host.tick(10);
            assertTrue(powered(world, state));
            assertFalse(powered(world, comparator));

            // counter.below() is the stone that place() put under the counter, not a box, so only
            // three entries count.
            List<BlockPos> selection = List.of(counter, gauge, grafcet, counter.below());
            // Renaming appends "_b" both to names and to references to them: the counter's name,
            // the gauge's source and the name inside the grafcet command. The action id and its
            // argument stay unchanged.
            assertEquals(3, RlcApi.isolateNames(world.level, selection, "b"));
            assertEquals("pump_b", config(world, counter).getStringOr("name", ""));
            assertEquals("pump_b", config(world, gauge).getStringOr("source", ""));
            assertEquals("othermod:ring twice; pump_b += 1", config(world, grafcet)
                    .read("program", GrafcetProgram.CODEC).orElseThrow().steps().getFirst().command());

            // seal also skips the stone and returns 3.
            assertEquals(3, RlcApi.seal(world.level, selection));
            for (BlockPos pos : selection.subList(0, 3)) {
                assertTrue(((TechBlockEntity) world.level.getBlockEntity(pos)).isLocked());
            }
        }
    }

    /**
     * Reads the arguments as key-value pairs, so the count must be even; a lone last key would
     * index past the array.
     */
    private static CompoundTag config(String... pairs) {
        CompoundTag tag = new CompoundTag();
        for (int i = 0; i < pairs.length; i += 2) tag.putString(pairs[i], pairs[i + 1]);
        return tag;
    }

    /**
     * Reads back the box's current settings to confirm what isolateNames changed.
     */
    private static CompoundTag config(TestWorld world, BlockPos pos) {
        return ((TechBlockEntity) world.level.getBlockEntity(pos)).exportConfig();
    }

    private static boolean powered(TestWorld world, BlockPos pos) {
        return world.level.getBlockState(pos).getValue(TechBlock.POWERED);
    }
}
