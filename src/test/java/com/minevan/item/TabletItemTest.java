/*
 * Checks tablet link edge cases: with MAX_LINKS entries a shift-right-click on a linked timer
 * still removes it while a stone block is never added, and the overview marks a link whose box was
 * removed as missing with ✕.
 */
package com.minevan.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minevan.TestWorld;
import com.minevan.block.RlcContent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** A full tablet still unlinks; a plain block is never linked; a link whose box is gone shows as missing. */
class TabletItemTest {
    @Test
    void links() {
        try (TestWorld world = new TestWorld()) {
            BlockPos timer = new BlockPos(3, 1, 0), stone = new BlockPos(5, 1, 0);
            world.place(RlcContent.TIMER_ITEM.get(), timer, Direction.NORTH);
            world.level.setBlock(stone, Blocks.STONE.defaultBlockState(), 3);
            List<GlobalPos> full = new ArrayList<>(List.of(GlobalPos.of(Level.OVERWORLD, timer)));
            // The timer comes first and nether positions fill the list to exactly MAX_LINKS, so
            // the cap is reached before any click.
            for (int i = 1; i < TabletItem.MAX_LINKS; i++) full.add(GlobalPos.of(Level.NETHER, new BlockPos(i, 64, 0)));
            ItemStack tablet = new ItemStack(RlcContent.TABLET.get());
            tablet.set(RlcContent.LINKS.get(), full);
            world.player.getInventory().setItem(0, tablet);
            world.player.setShiftKeyDown(true);
            world.host.rightClick(world.player, timer, Direction.UP);
            world.host.rightClick(world.player, stone, Direction.UP);
            // Only the timer's entry is gone and nothing took its freed place, so the stone was
            // not linked.
            assertEquals(full.subList(1, full.size()), TabletItem.links(tablet));

            tablet.set(RlcContent.LINKS.get(), List.of(full.getFirst()));
            world.level.removeBlock(timer, false);
            world.player.setShiftKeyDown(false);
            world.host.useItem(world.player);
            // Row columns are kind, name, coordinates and status; a removed box shows kind ?, an
            // empty name and ✕.
            assertTrue(world.lines().contains("? |  | 3 1 0 | \u2715"), world.lines()::toString);
        }
    }
}
