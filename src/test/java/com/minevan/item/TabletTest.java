/*
 * Walks the tablet through linking, remote viewing and a remote edit. Shift-right-click toggles a
 * block in the tablet's LINKS component, appending a new one at the end; a plain use away from the
 * blocks opens an overview that lists the links in that order, and clicking a row opens that
 * block's settings screen. The last part checks that a tablet at MAX_LINKS refuses another block
 * and keeps its list unchanged.
 */
package com.minevan.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.minevan.TestWorld;
import com.minevan.block.RlcContent;
import com.minevan.block.TechBlockEntity;
import com.minevan.client.OverviewScreen;
import com.minevan.client.TechScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** J29: shift-right-click links tech blocks to the tablet; using it shows them and opens one from afar. */
class TabletTest {
    @Test
    void tablet() {
        try (TestWorld world = new TestWorld()) {
            BlockPos timer = new BlockPos(3, 1, 0);
            BlockPos counter = new BlockPos(-3, 1, 0);
            world.place(RlcContent.TIMER_ITEM.get(), timer, Direction.NORTH);
            world.place(RlcContent.COUNTER_ITEM.get(), counter, Direction.NORTH);
            world.name(counter, "tally");
            // A tablet that already links a block of the nether.
            ItemStack tablet = new ItemStack(RlcContent.TABLET.get());
            GlobalPos nether = GlobalPos.of(Level.NETHER, new BlockPos(5, 64, 5));
            tablet.set(RlcContent.LINKS.get(), List.of(nether));
            world.player.getInventory().setItem(0, tablet);

            world.player.setShiftKeyDown(true);
            world.host.rightClick(world.player, timer, Direction.UP);
            // The count includes the nether link already on the tablet: 1 + 1 = 2.
            assertEquals("Block linked (2 linked)", world.player.overlayMessages().getLast().getString());
            world.host.rightClick(world.player, counter, Direction.UP);
            assertEquals("Block linked (3 linked)", world.player.overlayMessages().getLast().getString());
            // Unlinking drops the timer and relinking appends it after the counter, which gives
            // the order nether, counter, timer asserted below.
            world.host.rightClick(world.player, timer, Direction.UP);
            assertEquals("Block unlinked", world.player.overlayMessages().getLast().getString());
            world.host.rightClick(world.player, timer, Direction.UP);
            assertEquals(List.of(nether, GlobalPos.of(Level.OVERWORLD, counter), GlobalPos.of(Level.OVERWORLD, timer)),
                    TabletItem.links(world.player.getInventory().getItem(0)));

            // From 40 blocks away: the overview in link order, a row opens the timer's settings.
            world.player.setShiftKeyDown(false);
            // At x = 40 the blocks are far out of reach, so the screens can only come through the
            // tablet.
            world.player.snapTo(40, 1, 0, 0f, 0f);
            world.host.useItem(world.player);
            assertInstanceOf(OverviewScreen.class, Minecraft.getInstance().gui.screen());
            // Rows start after the header line beginning "Kind ", one per link.
            var rows = world.lines().stream().dropWhile(l -> !l.startsWith("Kind ")).skip(1).limit(3).toList();
            // The nether link shows kind ?, its dimension id cut to "minecraft:the_n" and "other
            // dimension"; the counter and timer show their default state.
            assertEquals(List.of("? | minecraft:the_n | 5 64 5 | \u2715 other dimension", "Counter | tally | -3 1 0 | 0 / 10",
                    "Timer |  | 3 1 0 | TON 5s OFF"), rows);
            // Row 3 is the timer, the last link.
            world.clickRow(3);
            assertEquals("Timer", assertInstanceOf(TechScreen.class, Minecraft.getInstance().gui.screen())
                    .getTitle().getString());
            CompoundTag far = new CompoundTag();
            far.putString("name", "far");
            far.putInt("amount", 7);
            // The same tag goes to both boxes: the timer, whose screen is open, takes amount 7,
            // while the counter keeps the name tally.
            world.save(timer, far);
            world.save(counter, far);
            assertEquals(7, ((TechBlockEntity) world.level.getBlockEntity(timer)).exportConfig().getIntOr("amount", 0));
            assertEquals("tally", ((TechBlockEntity) world.level.getBlockEntity(counter)).name());

            // A full tablet refuses a 33rd block.
            List<GlobalPos> full = new ArrayList<>();
            // Thirty-two nether entries fill the tablet to MAX_LINKS, the 32 named in the message.
            for (int i = 0; i < TabletItem.MAX_LINKS; i++) full.add(GlobalPos.of(Level.NETHER, new BlockPos(i, 64, 0)));
            world.player.getInventory().getItem(0).set(RlcContent.LINKS.get(), full);
            // Back next to the timer, so only the cap can refuse the link.
            world.player.snapTo(0, 1, 0, 0f, 0f);
            world.player.setShiftKeyDown(true);
            world.host.rightClick(world.player, timer, Direction.UP);
            assertEquals("The tablet is full (32 blocks max)", world.player.overlayMessages().getLast().getString());
            assertEquals(full, TabletItem.links(world.player.getInventory().getItem(0)));
        }
    }
}
