/*
 * Places a counter and saves settings onto it three times. The first save is made through the test
 * world and the second is sent by a friend through the save payload. The last two saves must leave
 * the friends list and the name alone in the cases shown.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minevan.TestWorld;
import com.minevan.network.TechSavePayload;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** Every box's rules: the friends list as typed, who may change it, and the names a box takes. */
class TechBlockEntityTest {
    @Test
    void friendsAndNames() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            // The counter is placed by the test world's player. The friend check further down
            // lists only the named friend, so that player is taken to be the owner.
            CounterBlockEntity counter = world.place(RlcContent.COUNTER_ITEM.get(), pos, Direction.NORTH);
            CompoundTag data = new CompoundTag();
            data.putString("name", "hits");
            // The separators are mixed, one entry is empty, one differs from another only by case,
            // and one is not kept. The read-back at the next assert expects lowercase,
            // de-duplicated names, two of them.
            data.putString("friends", "Alex; bob,,BOB C-3");
            world.save(pos, data);
            assertEquals("alex, bob", counter.screenData(world.level, world.player).getStringOr("friends", ""));
            ServerPlayer bob = world.host.login("Bob");
            // Logging in under a name from the friends list is enough to pass the configure check
            // on this position.
            assertTrue(TechBlock.mayConfigure(bob, world.level, pos));

            // A friend changes the settings, not the friends.
            CompoundTag byBob = new CompoundTag();
            byBob.putString("name", "pump");
            byBob.putString("friends", "Bob, Mallory");
            // The payload is handled as if the friend's client had sent it. The name is applied,
            // but the friends field is dropped, as the next two asserts show.
            TechSavePayload.handle(new TechSavePayload(pos, byBob), bob);
            assertEquals("pump", counter.name());
            assertEquals("alex, bob", counter.screenData(world.level, world.player).getStringOr("friends", ""));

            // A reserved word keeps the previous name.
            data.putString("name", "And");
            // The same tag still carries the earlier friends text. Only the name changes between
            // this save and the first.
            world.save(pos, data);
            assertEquals("pump", counter.name());
        }
    }
}
