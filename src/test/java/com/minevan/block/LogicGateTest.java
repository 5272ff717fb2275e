/*
 * Checks each logic gate mode against a truth table. For every mode it saves the mode and steps
 * through each input combination by powering the neighbouring blocks. After one tick it records a
 * 1 or 0 from the north output, and it asserts that no other face ever emits. All inputs are
 * cleared after each mode, so the next table starts from all-low.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

/** J4: each mode on left and right (not and buffer on the back), output at the front only. */
class LogicGateTest {
    @Test
    void logicGate() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            world.place(RlcContent.GATE_ITEM.get(), pos, Direction.NORTH);
            // Facing north: left is west, right is east, back is south. Each truth is read for
            // the inputs (left, right) = 00, 01, 10, 11, or back = 0, 1.
            String[][] truths = {{"and", "0001"}, {"or", "0111"}, {"xor", "0110"}, {"nand", "1110"},
                    {"nor", "1000"}, {"xnor", "1001"}, {"not", "10"}, {"buffer", "01"}};
            for (String[] truth : truths) {
                CompoundTag data = new CompoundTag();
                data.putString("mode", truth[0]);
                world.save(pos, data);
                // Two-character tables belong to the single-input modes, which are fed from the
                // back; four-character tables use the left and right inputs.
                boolean back = truth[1].length() == 2;
                StringBuilder seen = new StringBuilder();
                for (int in = 0; in < truth[1].length(); in++) {
                    if (back) {
                        world.power(pos.relative(Direction.SOUTH), in == 1);
                    } else {
                        // The index's high bit drives the left input and its low bit the right.
                        // For example, in = 2 (binary 10) powers west only and is checked against
                        // the third character of the table.
                        world.power(pos.relative(Direction.WEST), (in & 2) != 0);
                        world.power(pos.relative(Direction.EAST), (in & 1) != 0);
                    }
                    world.host.tick();
                    int out = world.signal(pos, Direction.NORTH);
                    seen.append(out > 0 ? '1' : '0');
                    for (Direction side : Direction.values()) {
                        // The mode name is the failure message, so a stray output names the gate
                        // that produced it.
                        if (side != Direction.NORTH) assertEquals(0, world.signal(pos, side), truth[0]);
                    }
                }
                assertEquals(truth[1], seen.toString(), truth[0]);
                // All three inputs are dropped, because the next mode may read different faces
                // than this one did.
                world.power(pos.relative(Direction.SOUTH), false);
                world.power(pos.relative(Direction.WEST), false);
                world.power(pos.relative(Direction.EAST), false);
            }
        }
    }
}
