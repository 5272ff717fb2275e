/*
 * Fills a chest east of the inventory sensor with 32 stone in every slot and reads the west
 * output. The default mode reports the fill, with the item total in the summary. Count mode gives
 * 15 when the matching items reach the threshold and 0 below it. A filter narrows the count to one
 * item id.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** J22: fill level or count at a threshold over the adjacent containers, narrowed by the filter. */
class InventorySensorTest {
    @Test
    void inventorySensor() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            SensorBlockEntity sensor = world.place(RlcContent.INVENTORY_SENSOR_ITEM.get(), pos, Direction.NORTH);
            BlockPos chestPos = pos.relative(Direction.EAST);
            world.level.setBlock(chestPos, Blocks.CHEST.defaultBlockState(), 3);
            Container chest = (Container) world.level.getBlockEntity(chestPos);
            // A plain chest has 27 slots, so this makes 27 × 32 = 864 items.
            for (int i = 0; i < chest.getContainerSize(); i++) chest.setItem(i, new ItemStack(Items.STONE, 32));

            world.host.tick(4);
            // Stone stacks to 64, so slots holding 32 are half full, which gives a fill signal of
            // 8.
            assertEquals(8, world.signal(pos, Direction.WEST));
            assertEquals("fill = 864", sensor.summary());
            assertEquals(15, measure(world, pos, "count", "", 864));
            // The threshold is inclusive: 864 items meet 864 but not 865.
            assertEquals(0, measure(world, pos, "count", "", 865));

            chest.setItem(0, new ItemStack(Items.STICK, 64));
            // Slot 0 now holds 64 sticks, and with the filter only sticks count, exactly 64.
            assertEquals(15, measure(world, pos, "count", "minecraft:stick", 64));
            assertEquals("count = 64", sensor.summary());
            assertEquals(0, measure(world, pos, "count", "minecraft:stick", 65));
        }
    }

    /** Saves the settings, lets the sensor measure and returns its signal. */
    private static int measure(TestWorld world, BlockPos pos, String mode, String filter, int threshold) {
        CompoundTag data = new CompoundTag();
        data.putString("mode", mode);
        data.putString("text", filter);
        data.putInt("threshold", threshold);
        world.save(pos, data);
        world.host.tick(4);
        return world.signal(pos, Direction.WEST);
    }
}
