/*
 * Feeds a transmitter from a variable block set to 12, then places two receivers on the same
 * channel, one 100 and one 300 blocks east. Only the nearer receiver carries 12. Saving receiver
 * settings onto the transmitter then removes the emission, and the near receiver falls to 0.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

/** J12: a transmitter's neighbour signal reaches receivers on its channel within 256 blocks. */
class WirelessRelayTest {
    @Test
    void wirelessRelay() {
        try (TestWorld world = new TestWorld()) {
            BlockPos transmitter = new BlockPos(2, 1, 2);
            BlockPos near = transmitter.relative(Direction.EAST, 100);
            // 300 blocks is past the 256-block reach, while 100 is within it.
            BlockPos far = transmitter.relative(Direction.EAST, 300);
            // A variable set to 12 beside the transmitter powers it at 12.
            BlockPos source = transmitter.relative(Direction.WEST);
            world.place(RlcContent.VARIABLE_ITEM.get(), source, Direction.NORTH);
            CompoundTag variable = new CompoundTag();
            variable.putString("name", "level");
            variable.putInt("set_value", 12);
            // Only the name and set_value are given, so the variable's output is 12.
            world.save(source, variable);
            CompoundTag bus = new CompoundTag();
            bus.putString("channel", "bus");
            world.place(RlcContent.WIRELESS_ITEM.get(), transmitter, Direction.NORTH);
            world.save(transmitter, bus);
            // The copy shares the channel "bus" and adds the receiver flag.
            CompoundTag receiver = bus.copy();
            receiver.putBoolean("receiver", true);
            for (BlockPos pos : new BlockPos[]{near, far}) {
                // The screen is used near the box.
                world.player.snapTo(pos.getX(), 0, pos.getZ() + 3, 0f, 0f);
                world.place(RlcContent.WIRELESS_ITEM.get(), pos, Direction.NORTH);
                world.save(pos, receiver);
            }
            // Four ticks let the variable, the transmitter and the receivers update in turn.
            world.host.tick(4);
            assertEquals(12, world.signal(near, Direction.NORTH));
            assertEquals(0, world.signal(far, Direction.NORTH));
            // The transmitter itself puts nothing out on its east side.
            assertEquals(0, world.signal(transmitter, Direction.EAST));
            // Turned receiver, the transmitter withdraws its emission.
            world.player.snapTo(2, 0, 5, 0f, 0f);
            // Saving the receiver tag turns the transmitter into a receiver.
            world.save(transmitter, receiver);
            world.host.tick(4);
            assertEquals(0, world.signal(near, Direction.NORTH));
        }
    }
}
