/*
 * Builds a gauge of two cubes, the second placed on top by the player. It names the base tank with
 * range 0 to 15 and drives the value 8. The lower cube fills fully and the upper one shows the
 * remainder, so the cubes fill from the bottom up. A cube added below then takes over as base.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.minevan.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** J19: stacked cubes fill in proportion to the value between min and max. */
class GaugeTest {
    @Test
    void gauge() {
        try (TestWorld world = new TestWorld()) {
            BlockPos base = new BlockPos(2, 1, 2);
            world.place(RlcContent.GAUGE_ITEM.get(), base, Direction.NORTH);
            world.player.getInventory().setItem(0, new ItemStack(RlcContent.GAUGE_ITEM.get()));
            // The gauge item in slot 0 is placed against the base's top face, making the second
            // cube.
            world.host.placeBlock(world.player, base, Direction.UP);
            CompoundTag data = new CompoundTag();
            data.putString("name", "tank");
            data.putInt("min", 0);
            data.putInt("max", 15);
            world.save(base, data);
            world.drive(new BlockPos(8, 1, 2), "tank = 8", "");
            world.host.tick(2);
            // 8 of 15 spread over two cubes of 15 levels each matches 16 levels: 15 in the base
            // and 1 above.
            assertEquals(15, world.level.getBlockState(base).getValue(TechBlock.POWER));
            assertEquals(1, world.level.getBlockState(base.above()).getValue(TechBlock.POWER));

            // A cube placed below takes over as base; the old base no longer answers to "tank".
            world.host.breakBlock(world.player, base.below());
            world.place(RlcContent.GAUGE_ITEM.get(), base.below(), Direction.NORTH);
            world.host.tick(2);
            // positions returns no position for the name once the base has moved down.
            assertEquals(List.of(), TechRegistry.positions(world.level, "tank"));
        }
    }
}
