/*
 * Tests the badge reader. Saved with the name door and pulse 2, a custom-named badge used on it
 * sets its POWER to 1 and publishes the badge name as the text door, then both clear when the
 * pulse ends. A grafcet takes a transition on that text and writes it to the screen hall. A
 * generator with the badge_read trigger pulses for the same name. Using an unnamed badge or an
 * empty hand gives overlay messages, and sneaking opens the settings screen instead.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.minevan.TestWorld;
import com.minevan.client.TechScreen;
import com.minevan.grafcet.GrafcetProgram;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** J27: a named badge on the reader gives level 1 and publishes the name as the reader's text. */
class BadgeReaderTest {
    @Test
    void badgeReader() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            world.place(RlcContent.BADGE_READER_ITEM.get(), pos, Direction.NORTH);
            CompoundTag reader = new CompoundTag();
            reader.putString("name", "door");
            // In the checks below, this 2 works out to 40 ticks: POWER is still 1 after 3 + 36 =
            // 39 ticks and drops to 0 on the 40th.
            reader.putInt("pulse", 2);
            world.save(pos, reader);
            // A grafcet steps on when `door = "alice"` and shows {door} on the screen `hall`.
            BlockPos grafcet = new BlockPos(-2, 1, 2);
            world.place(RlcContent.GRAFCET_ITEM.get(), grafcet, Direction.NORTH);
            world.save(grafcet, TestWorld.program(
                    List.of(new GrafcetProgram.Step(1, true, false, "", "", "", ""),
                            new GrafcetProgram.Step(2, false, true, "", "", "hall = {door}", "")),
                    List.of(new GrafcetProgram.Transition("1", "2", "door = \"alice\""))));
            BlockPos screen = new BlockPos(-2, 1, -2);
            world.place(RlcContent.SCREEN_ITEM.get(), screen, Direction.NORTH);
            world.name(screen, "hall");
            BlockPos gen = new BlockPos(2, 1, -2);
            world.place(RlcContent.GENERATOR_ITEM.get(), gen, Direction.NORTH);
            CompoundTag trigger = new CompoundTag();
            trigger.putString("trigger", "rlc:badge_read");
            trigger.putString("text", "Alice");
            world.save(gen, trigger);
            // Lets the saved settings take effect before the badge is used.
            world.host.tick(2);

            ItemStack badge = new ItemStack(RlcContent.BADGE.get());
            // The badge's custom name, as an anvil sets it, is the text the reader publishes.
            badge.set(DataComponents.CUSTOM_NAME, Component.literal("Alice"));
            world.player.getInventory().setItem(0, badge);
            world.host.rightClick(world.player, pos, Direction.SOUTH);
            world.host.tick(3);
            // Reading a badge gives power level 1, not 15.
            assertEquals(1, world.level.getBlockState(pos).getValue(TechBlock.POWER));
            assertEquals("Alice", TechRegistry.text(world.level, "door"));
            // The screen check below shows step 2 is active, so the lowercase "alice" in the
            // condition matched the badge's "Alice".
            assertEquals(15, world.signal(grafcet, Direction.NORTH));
            assertEquals(List.of("Alice"), ((ScreenBlockEntity) world.level.getBlockEntity(screen)).shownLines());
            // The generator emits 15; its block sends POWERED out on every side.
            assertEquals(15, world.signal(gen, Direction.NORTH));
            world.host.tick(36);
            assertEquals(1, world.level.getBlockState(pos).getValue(TechBlock.POWER));
            world.host.tick();
            assertEquals(0, world.level.getBlockState(pos).getValue(TechBlock.POWER));
            // When the pulse ends, the published text goes back to empty.
            assertEquals("", TechRegistry.text(world.level, "door"));

            // A badge without a custom name is refused with an overlay hint.
            world.player.getInventory().setItem(0, new ItemStack(RlcContent.BADGE.get()));
            world.host.rightClick(world.player, pos, Direction.SOUTH);
            assertEquals("This badge has no ID: rename it in an anvil.",
                    world.player.overlayMessages().getLast().getString());
            world.player.getInventory().setItem(0, ItemStack.EMPTY);
            world.host.rightClick(world.player, pos, Direction.SOUTH);
            assertEquals("Use a badge on this reader.", world.player.overlayMessages().getLast().getString());
            // While sneaking, a right click opens the settings screen instead of reading a badge.
            world.player.setShiftKeyDown(true);
            world.host.rightClick(world.player, pos, Direction.SOUTH);
            assertInstanceOf(TechScreen.class, Minecraft.getInstance().gui.screen());
        }
    }
}
