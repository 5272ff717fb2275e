/*
 * Drives the program key in a test world: right-clicking a box with an empty key copies its
 * exported settings into the key, right-clicking a box of the same kind loads them, a box of
 * another kind is refused, and a shift-use erases the key. The grafcet part checks the import
 * screen, which shows what each outside name matches near the target and lets one be renamed
 * before loading. The last part repeats save, load and erase through the settings screen's key bar
 * with the key in slot 5.
 */
package com.minevan.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minevan.TestWorld;
import com.minevan.block.CounterBlockEntity;
import com.minevan.block.GrafcetBlockEntity;
import com.minevan.block.RlcContent;
import com.minevan.grafcet.GrafcetProgram;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** J30: the program key saves a box's settings, loads them onto a box of the same kind, erases. */
class ProgramKeyTest {
    @Test
    void programKey() {
        try (TestWorld world = new TestWorld()) {
            BlockPos a = new BlockPos(2, 1, 2), b = new BlockPos(4, 1, 2), gate = new BlockPos(6, 1, 2);
            world.place(RlcContent.COUNTER_ITEM.get(), a, Direction.NORTH);
            CounterBlockEntity counterB = world.place(RlcContent.COUNTER_ITEM.get(), b, Direction.NORTH);
            world.place(RlcContent.GATE_ITEM.get(), gate, Direction.NORTH);
            // The two counters get different names, modes and presets so the load below can show
            // what moves and what stays.
            world.save(a, config("a", "down", 5));
            world.save(b, config("b", "up", 10));
            ItemStack key = new ItemStack(RlcContent.PROGRAM_KEY.get());
            world.player.getInventory().setItem(0, key);

            world.host.rightClick(world.player, a, Direction.NORTH);
            assertEquals("Settings copied to the key: Counter «a»", lastOverlay(world));
            assertEquals("Program: Counter «a»", key.get(DataComponents.LORE).lines().getFirst().getString());
            world.host.rightClick(world.player, b, Direction.NORTH);
            // The load takes mode and preset from a, but the assertion on name shows b keeps its
            // own name.
            assertEquals("down", counterB.exportConfig().getStringOr("mode", ""));
            assertEquals(5, counterB.exportConfig().getIntOr("preset", 0));
            assertEquals("b", counterB.name());
            world.host.rightClick(world.player, gate, Direction.NORTH);
            assertEquals("Wrong kind: the key holds Counter, this block is Gate.", lastOverlay(world));
            // Shift is held only for the use so the later right-clicks act as plain clicks again.
            world.player.setShiftKeyDown(true);
            world.host.useItem(world.player);
            world.player.setShiftKeyDown(false);
            assertNull(ProgramKeyItem.program(key));

            // A grafcet key: the import screen shows what each outside name matches here.
            BlockPos g1 = new BlockPos(2, 1, 5), g2 = new BlockPos(4, 1, 5);
            world.place(RlcContent.GRAFCET_ITEM.get(), g1, Direction.NORTH);
            GrafcetBlockEntity target = world.place(RlcContent.GRAFCET_ITEM.get(), g2, Direction.NORTH);
            world.save(g1, TestWorld.program(
                    List.of(new GrafcetProgram.Step(1, true, false, "alarm", "", "", "v := 1")),
                    List.of(new GrafcetProgram.Transition("1", "1", "b > 2 and ghost"))));
            // Ticking runs the saved program so that, at import time, @alarm reads as an active
            // channel and v as a global variable.
            world.host.tick(2);
            world.player.getInventory().setItem(0, key);
            // The first click copies g1's program into the now empty key; the second, on a grafcet
            // too, opens the import screen rather than loading at once.
            world.host.rightClick(world.player, g1, Direction.NORTH);
            world.host.rightClick(world.player, g2, Direction.NORTH);
            // The four names must appear consecutively in this order, each followed by its status;
            // b resolves to counter b and ghost to nothing.
            assertTrue(Collections.indexOfSubList(world.drawn(), List.of("@alarm", "✔ active channel",
                    "b", "✔ Counter", "ghost", "✘ not found", "v", "✔ global variable")) >= 0, world.drawn()::toString);
            // The box typed into is the rename for ghost, as the loaded condition below shows it
            // replaced by door.
            world.type(world.box(2), "door");
            world.click("Load");
            assertEquals("b > 2 and door", target.exportConfig().read("program", GrafcetProgram.CODEC)
                    .orElseThrow().transitions().getFirst().condition());

            // The settings screen's key bar, with the key elsewhere in the inventory.
            world.player.getInventory().setItem(0, ItemStack.EMPTY);
            world.player.getInventory().setItem(5, key);
            // With the key out of the hand, the right-click opens b's settings screen, whose key
            // bar finds the key in slot 5.
            world.host.rightClick(world.player, b, Direction.NORTH);
            world.click("Save");
            assertEquals("Settings copied to the key: Counter «b»", lastOverlay(world));
            world.click("Load");
            assertEquals("Settings loaded: Counter «b»", lastOverlay(world));
            world.click("Erase");
            assertEquals("Key erased", lastOverlay(world));
            assertNull(ProgramKeyItem.program(key));
        }
    }

    /**
     * Builds the tag shape exportConfig gives: name, mode and preset.
     */
    private static CompoundTag config(String name, String mode, int preset) {
        CompoundTag data = new CompoundTag();
        data.putString("name", name);
        data.putString("mode", mode);
        data.putInt("preset", preset);
        return data;
    }

    /**
     * Only the newest overlay message counts, since each action adds one.
     */
    private static String lastOverlay(TestWorld world) {
        return world.player.overlayMessages().getLast().getString();
    }
}
