/*
 * Right-clicks every block item whose id starts with "rlc:" and checks which screen opens and that
 * no untranslated "rlc." key is drawn. On a counter it then checks the live value refresh, an
 * invalid name that disables saving, and a saved mode, preset and name. Last, a counter placed by
 * a second player must open no screen for the first player and show a locked message.
 */
package com.minevan.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minevan.TestWorld;
import com.minevan.block.CounterBlockEntity;
import com.minevan.block.RlcContent;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** J31: the settings screen, opened by a right-click with an empty hand. */
class SettingsScreenTest {
    @Test
    void settingsScreen() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            // Every kind opens its screen, filled in English; the panels open theirs on shift-click.
            for (var item : BuiltInRegistries.ITEM) {
                String id = BuiltInRegistries.ITEM.getKey(item).toString();
                if (!(item instanceof BlockItem) || !id.startsWith("rlc:")) continue;
                // The previous kind is removed first so each placement starts on an empty spot.
                world.level.removeBlock(pos, false);
                world.place(item, pos, Direction.NORTH);
                // Only the keypad, badge reader and console are clicked with shift held.
                world.player.setShiftKeyDown(List.of("rlc:keypad", "rlc:badge_reader", "rlc:console").contains(id));
                world.host.rightClick(world.player, pos, Direction.NORTH);
                // The grafcet opens its own editor screen; every other kind opens the shared
                // TechScreen.
                assertEquals(id.equals("rlc:grafcet") ? GrafcetScreen.class : TechScreen.class, world.screen().getClass(), id);
                assertTrue(world.drawn().stream().noneMatch(text -> text.contains("rlc.")), id);
                world.screen().onClose();
            }
            // Shift is released so the later clicks use a plain right-click.
            world.player.setShiftKeyDown(false);

            world.level.removeBlock(pos, false);
            CounterBlockEntity counter = world.place(RlcContent.COUNTER_ITEM.get(), pos, Direction.NORTH);
            world.host.rightClick(world.player, pos, Direction.NORTH);
            // Live values: the first query goes out at once, the next 10 ticks later.
            world.power(pos.relative(Direction.SOUTH), true);
            world.host.tick();
            // One rising edge on the back input shows "Value: 1".
            assertTrue(world.drawn().contains("Value: 1"));
            world.power(pos.relative(Direction.SOUTH), false);
            world.host.tick();
            world.power(pos.relative(Direction.SOUTH), true);
            world.host.tick();
            // The second edge has already counted, but the screen still shows 1 until the next
            // query.
            assertTrue(world.drawn().contains("Value: 1"));
            world.host.tick(9);
            // Nine more ticks bring the next query due, and the count of 2 appears.
            assertTrue(world.drawn().contains("Value: 2"));

            world.click("Down");
            world.type(world.box(1), "5");
            // With "x1" as the name, the last Save button is inactive.
            world.type(world.box(0), "x1");
            assertFalse(world.widgets("Save").getLast().active);
            world.type(world.box(0), "a");
            world.click(world.widgets("Save").getLast());
            // A successful save closes the screen.
            assertNull(world.screen());
            assertEquals("down", counter.exportConfig().getStringOr("mode", ""));
            assertEquals(5, counter.exportConfig().getIntOr("preset", 0));
            assertEquals("a", counter.name());
            world.host.rightClick(world.player, pos, Direction.NORTH);
            // Reopening fills the preset box from the saved config.
            assertEquals("5", world.box(1).getValue());
            world.screen().onClose();

            // Another player's box: "locked", and no screen.
            ServerPlayer alex = world.host.login("Alex");
            BlockPos theirs = new BlockPos(-2, 1, 2);
            world.level.setBlock(theirs.below(), Blocks.STONE.defaultBlockState(), 3);
            alex.getInventory().setItem(0, new ItemStack(RlcContent.COUNTER_ITEM.get()));
            // The counter is placed by the second player on top of the stone below, so that player
            // owns it.
            world.host.placeBlock(alex, theirs.below(), Direction.UP);
            world.host.rightClick(world.player, theirs, Direction.NORTH);
            assertNull(world.screen());
            // No screen opens; the refusal arrives as the player's latest overlay message.
            assertEquals("This block is locked or belongs to someone else.",
                    world.player.overlayMessages().getLast().getString());
        }
    }
}
