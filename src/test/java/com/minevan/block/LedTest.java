/*
 * Exercises the LED block, whose lit state is read from the POWERED property. That state follows
 * whether the back input reaches the saved "min" threshold, and also follows a grafcet that drives
 * the LED's name. Right-clicking with dye, first plainly and then while sneaking, sets the on and
 * off colours. Saving "on_color" and "off_color" keys sets them as the screen would. Each phase
 * reuses the block the one before left behind, so the order of the steps matters.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minevan.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

/** J20: lit at its threshold or while its name is driven; dye, shift+dye and the screen set its colours. */
class LedTest {
    @Test
    void led() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            world.place(RlcContent.LED_ITEM.get(), pos, Direction.NORTH);
            CompoundTag data = new CompoundTag();
            data.putString("name", "lamp");
            data.putInt("min", 16);
            // A threshold of 16 stays dark under full power of 15, so lighting depends on reaching
            // the threshold and not on any signal at all.
            world.save(pos, data);
            world.power(pos.relative(Direction.SOUTH), true);
            world.host.tick();
            assertFalse(lit(world, pos));
            // Lowering the threshold to 15 lets the same power of 15 light it, so a signal equal
            // to the threshold counts.
            data.putInt("min", 15);
            world.save(pos, data);
            world.host.tick();
            assertTrue(lit(world, pos));
            // Power is removed and the LED goes dark again first, so the later lit check can only
            // come from the grafcet's drive.
            world.power(pos.relative(Direction.SOUTH), false);
            world.host.tick();
            assertFalse(lit(world, pos));

            // A grafcet whose initial step drives "lamp".
            BlockPos chart = new BlockPos(6, 1, 2);
            // The step drives "lamp" with an empty text field, and the unpowered LED must still
            // light from that drive alone within two ticks.
            world.drive(chart, "lamp", "");
            world.host.tick(2);
            assertTrue(lit(world, pos));

            world.player.getInventory().setItem(0, new ItemStack(Items.BLUE_DYE));
            world.host.rightClick(world.player, pos, Direction.UP);
            // Sneaking with the second dye sets the off colour instead of the on colour, and the
            // test expects that to switch BICOLOR on.
            world.player.setShiftKeyDown(true);
            world.player.getInventory().setItem(0, new ItemStack(Items.GREEN_DYE));
            world.host.rightClick(world.player, pos, Direction.UP);
            BlockState state = world.level.getBlockState(pos);
            assertEquals(DyeColor.BLUE, state.getValue(LedBlock.COLOR));
            assertEquals(DyeColor.GREEN, state.getValue(LedBlock.OFF_COLOR));
            assertTrue(state.getValue(LedBlock.BICOLOR));

            CompoundTag colours = new CompoundTag();
            colours.putString("on_color", "yellow");
            // An off colour of "none" is expected to clear BICOLOR, while the on colour changes to
            // yellow.
            colours.putString("off_color", "none");
            world.save(pos, colours);
            state = world.level.getBlockState(pos);
            assertEquals(DyeColor.YELLOW, state.getValue(LedBlock.COLOR));
            assertFalse(state.getValue(LedBlock.BICOLOR));
        }
    }

    /**
     * Reads the lit state from the block's POWERED property, not from any emitted signal.
     */
    private static boolean lit(TestWorld world, BlockPos pos) {
        return world.level.getBlockState(pos).getValue(TechBlock.POWERED);
    }
}
