/*
 * Checks the screen block on the server side. Its default text is split on "|" and wrapped into at
 * most eight lines. A grafcet driving its name replaces that text and sets POWERED. Right-clicking
 * with lime dye changes its colour.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minevan.TestWorld;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** J17 (server side): 8 wrapped lines of the driven or default text; a dye recolours it. */
class ScreenBlockTest {
    @Test
    void screenBlock() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            ScreenBlockEntity screen = world.place(RlcContent.SCREEN_ITEM.get(), pos, Direction.NORTH);
            CompoundTag data = new CompoundTag();
            data.putString("name", "lcd");
            // The first segment wraps into "§aHello world" and "example!! x", and with segments 2
            // to 8 that makes nine lines. The ninth, "8", is dropped, and the colour code stays in
            // the text.
            data.putString("default", "§aHello world example!! x|2|3|4|5|6|7|8");
            world.save(pos, data);
            world.host.tick(5);
            assertEquals(List.of("§aHello world", "example!! x", "2", "3", "4", "5", "6", "7"),
                    screen.shownLines());

            // The step's text field assigns "Driven" to "lcd", which replaces the default text
            // entirely.
            world.drive(new BlockPos(8, 1, 2), "", "lcd = Driven");
            world.host.tick(5);
            assertEquals(List.of("Driven"), screen.shownLines());
            assertTrue(world.level.getBlockState(pos).getValue(TechBlock.POWERED));

            world.player.getInventory().setItem(0, new ItemStack(Items.LIME_DYE));
            world.host.rightClick(world.player, pos, Direction.SOUTH);
            assertEquals(DyeColor.LIME, screen.color());
        }
    }
}
