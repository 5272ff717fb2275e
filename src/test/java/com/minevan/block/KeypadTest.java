/*
 * Checks the keypad from screen to output. A right-click opens its screen, and entering the saved
 * secret and OK closes it. The keypad then powers its north side for the pulse time, plays a chime
 * and shows "Access granted". A generator set to the rlc:keypad_ok or rlc:keypad_fail trigger
 * shows which event fired. The test then covers a wrong code, keyboard entry with Backspace and
 * Enter, and the distance limit.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.minevan.TestWorld;
import com.minevan.client.KeypadScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** J26: the keypad's screen sends a code; the right one opens it for `pulse` seconds. */
class KeypadTest {
    @Test
    void keypad() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            BlockPos gen = new BlockPos(-3, 1, 2);
            world.place(RlcContent.KEYPAD_ITEM.get(), pos, Direction.NORTH);
            CompoundTag data = new CompoundTag();
            data.putString("secret", "123");
            data.putInt("pulse", 2);
            world.save(pos, data);
            world.place(RlcContent.GENERATOR_ITEM.get(), gen, Direction.NORTH);
            CompoundTag trigger = new CompoundTag();
            trigger.putString("trigger", "rlc:keypad_ok");
            world.save(gen, trigger);

            world.host.rightClick(world.player, pos, Direction.SOUTH);
            assertInstanceOf(KeypadScreen.class, Minecraft.getInstance().gui.screen());
            // The labelled buttons type 1, 2 and 3, and OK submits.
            for (String key : new String[] {"1", "2", "3", "OK"}) world.click(key);
            assertNull(Minecraft.getInstance().gui.screen());
            world.host.tick();
            // The generator with trigger rlc:keypad_ok fires on the same tick as the keypad.
            assertEquals(15, world.signal(pos, Direction.NORTH));
            assertEquals(15, world.signal(gen, Direction.NORTH));
            assertEquals(SoundEvents.NOTE_BLOCK_CHIME.value(), world.level.sounds.getLast().sound());
            assertEquals("Access granted", world.player.overlayMessages().getLast().getString());
            // Pulse 2 is 40 ticks: after 1 + 38 ticks the output is still on, and it turns off on
            // the next tick.
            world.host.tick(38);
            assertEquals(15, world.signal(pos, Direction.NORTH));
            world.host.tick();
            assertEquals(0, world.signal(pos, Direction.NORTH));

            // A wrong code; then keys: 1 2 4, Backspace, 3, Enter.
            CompoundTag fail = new CompoundTag();
            fail.putString("trigger", "rlc:keypad_fail");
            world.save(gen, fail);
            world.host.rightClick(world.player, pos, Direction.SOUTH);
            // Only 4 is typed, so the code does not match. The keypad stays off and the fail
            // trigger fires.
            for (String key : new String[] {"4", "OK"}) world.click(key);
            world.host.tick();
            assertEquals(0, world.signal(pos, Direction.NORTH));
            assertEquals(15, world.signal(gen, Direction.NORTH));
            assertEquals("Access denied", world.player.overlayMessages().getLast().getString());
            world.host.rightClick(world.player, pos, Direction.SOUTH);
            // The screen is read once and then used for all six key presses.
            var screen = Minecraft.getInstance().gui.screen();
            for (int key : new int[] {GLFW.GLFW_KEY_1, GLFW.GLFW_KEY_2, GLFW.GLFW_KEY_4, GLFW.GLFW_KEY_BACKSPACE,
                    GLFW.GLFW_KEY_3, GLFW.GLFW_KEY_ENTER}) {
                // Typing 1 2 4, then Backspace to remove the 4, then 3 and Enter submits 123.
                screen.keyPressed(new KeyEvent(key));
            }
            world.host.tick();
            assertEquals(15, world.signal(pos, Direction.NORTH));
            // 40 ticks let the granted pulse finish before the distance check.
            world.host.tick(40);

            // From 7 blocks away the code is ignored.
            world.player.snapTo(pos.getX() + 7.5, pos.getY(), pos.getZ() + 0.5, 0f, 0f);
            int said = world.player.overlayMessages().size();
            world.host.rightClick(world.player, pos, Direction.SOUTH);
            for (String key : new String[] {"1", "2", "3", "OK"}) world.click(key);
            world.host.tick();
            assertEquals(0, world.signal(pos, Direction.NORTH));
            // No new overlay message appears, so the keypad gave no answer at all.
            assertEquals(said, world.player.overlayMessages().size());
        }
    }
}
