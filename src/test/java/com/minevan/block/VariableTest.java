/*
 * Configures a variable block named "score" with step 3, counts rising edges from its east side,
 * then overrides the value twice from the screen. It reads the variable store, the block's signals
 * and the saved level data.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

/** J10: a global variable counted up by rising edges, set from the screen, saved with the world. */
class VariableTest {
    @Test
    void variable() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            // The east neighbour is used as the counting input.
            BlockPos input = pos.relative(Direction.EAST);
            world.place(RlcContent.VARIABLE_ITEM.get(), pos, Direction.NORTH);
            CompoundTag data = new CompoundTag();
            data.putString("name", "score");
            data.putInt("step", 3);
            world.save(pos, data);
            // Each pass holds the input on for 2 ticks and off for 2 ticks. Two passes give two
            // rising edges, 2 × 3 = 6.
            for (int i = 0; i < 2; i++) {
                world.power(input, true);
                world.host.tick(2);
                world.power(input, false);
                world.host.tick(2);
            }
            RlcVariables vars = RlcVariables.get(world.host.server);
            assertEquals(6, vars.get("score"));
            // The front signal equals the value itself while it is within 0..15.
            assertEquals(6, world.signal(pos, Direction.NORTH));

            // The copy keeps the name and step, so the set applies to the same variable.
            CompoundTag set = data.copy();
            set.putInt("set_value", 40);
            world.save(pos, set);
            world.host.tick();
            // Set to 40, the signal is capped at 15.
            assertEquals(15, world.signal(pos, Direction.WEST));
            set.putInt("set_value", -3);
            world.save(pos, set);
            world.host.tick();
            // Set to -3, the signal reads 0, while the stored value stays negative.
            assertEquals(0, world.signal(pos, Direction.WEST));

            CompoundTag saved = world.level.getDataStorage().save();
            // The value is saved under the "rlc:variables" data key in the level's data storage.
            assertEquals(-3, saved.getCompoundOrEmpty("rlc:variables").getIntOr("score", 0));
        }
    }
}
