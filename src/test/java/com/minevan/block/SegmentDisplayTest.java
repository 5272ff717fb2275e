/*
 * Checks a row of three segment digits that share one name and read the variable "count", each
 * digit's DIGIT property giving what it shows. Decimal 42 reads 17, 4, 2 from west to east. After
 * switching to hex, 255 reads 17, 15, 15. 4096, too large for three hex digits, reads 16 in all
 * three.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.TestWorld;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

/** J18: adjacent digits with one name and facing show the value right to left. */
class SegmentDisplayTest {
    @Test
    void segmentDisplay() {
        try (TestWorld world = new TestWorld()) {
            BlockPos variable = new BlockPos(2, 1, 6);
            world.place(RlcContent.VARIABLE_ITEM.get(), variable, Direction.NORTH);
            CompoundTag count = new CompoundTag();
            count.putString("name", "count");
            count.putInt("set_value", 42);
            world.save(variable, count);
            // Placed facing the player (south), so the head, on the viewer's right, is east.
            List<BlockPos> digits = List.of(new BlockPos(1, 1, 2), new BlockPos(2, 1, 2), new BlockPos(3, 1, 2));
            CompoundTag data = new CompoundTag();
            data.putString("name", "num");
            data.putString("source", "count");
            for (BlockPos pos : digits) {
                world.place(RlcContent.SEGMENT_ITEM.get(), pos, Direction.NORTH);
                world.save(pos, data);
            }
            world.host.tick(2);
            // The east digit holds the ones place, so 42 puts 2 east and 4 in the middle, and the
            // west digit, with nothing left to show, holds 17.
            assertEquals(List.of(17, 4, 2), shown(world, digits));

            count.putInt("set_value", 255);
            world.save(variable, count);
            data.putBoolean("hex", true);
            // Hex is saved on the east digit only, yet the next check expects all three digits to
            // switch.
            world.save(digits.get(2), data);
            world.host.tick(2);
            assertEquals(List.of(17, 15, 15), shown(world, digits));

            count.putInt("set_value", 4096);
            world.save(variable, count);
            world.host.tick(2);
            // 4096 needs four hex digits, more than the row's three, and every digit then reads
            // 16.
            assertEquals(List.of(16, 16, 16), shown(world, digits));
        }
    }

    /**
     * Collects each digit's DIGIT property in list order, west to east.
     */
    private static List<Integer> shown(TestWorld world, List<BlockPos> digits) {
        return digits.stream().map(p -> world.level.getBlockState(p).getValue(PanelBlock.DIGIT)).toList();
    }
}
