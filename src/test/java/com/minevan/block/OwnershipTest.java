/*
 * Walks a timer block through its ownership rules. A stranger's right-click only shows the locked
 * message. The owner opens the screen, types "Alex" into the second text box and saves, after
 * which Alex may open it too. A creative player may configure it without being listed. Once
 * sealed, even the owner gets the locked message, saves are ignored and breaking fails, while the
 * creative player can still configure and break it.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minevan.TestWorld;
import com.minevan.api.RlcApi;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** J33: the placer owns the box; friends and creative players may configure it; a seal locks it. */
class OwnershipTest {
    @Test
    void ownership() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            TimerBlockEntity timer = world.place(RlcContent.TIMER_ITEM.get(), pos, Direction.NORTH);
            ServerPlayer alex = world.host.login("Alex");
            String locked = "This block is locked or belongs to someone else.";
            world.host.rightClick(alex, pos, Direction.NORTH);
            assertEquals(locked, alex.overlayMessages().getLast().getString());

            world.host.rightClick(world.player, pos, Direction.NORTH);
            assertTrue(world.drawn().contains("Owner: Steve"));
            // The second text box on the open screen is where the friend's name is typed.
            world.type(world.box(1), "Alex");
            world.click(world.widgets("Save").getLast());
            // Old messages are cleared first, so the empty check below sees only what Alex's
            // second click produced.
            alex.overlayMessages().clear();
            world.host.rightClick(alex, pos, Direction.NORTH);
            assertTrue(alex.overlayMessages().isEmpty());
            assertTrue(TechBlock.mayConfigure(alex, world.level, pos));

            ServerPlayer bob = world.host.login("Bob");
            bob.setCreative(true);
            assertTrue(TechBlock.mayConfigure(bob, world.level, pos));

            // Sealing one position is expected to return 1.
            assertEquals(1, RlcApi.seal(world.level, List.of(pos)));
            world.host.rightClick(world.player, pos, Direction.NORTH);
            assertNull(world.screen());
            assertEquals(locked, world.player.overlayMessages().getLast().getString());
            CompoundTag data = new CompoundTag();
            data.putString("mode", "tp");
            world.save(pos, data);
            // The mode stays "ton", so a save made while sealed changes nothing.
            assertEquals("ton", timer.exportConfig().getStringOr("mode", ""));
            assertFalse(world.host.breakBlock(world.player, pos));
            assertTrue(TechBlock.mayConfigure(bob, world.level, pos));
            assertTrue(world.host.breakBlock(bob, pos));
        }
    }
}
