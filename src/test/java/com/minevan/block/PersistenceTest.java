/*
 * Checks that state survives a restart by running two servers in turn. The first places a grafcet
 * and a named, sealed screen with a friend, stores a score of 42 in the variable bank, and pulses
 * the chart once. It then captures each block's state and saved tag, plus the level's data
 * storage. The second server loads that storage and rebuilds the blocks from the captured data. It
 * then checks the step, the shown text, the name, the lock, the owner, the friend's rights and the
 * score.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minevan.TestWorld;
import com.minevan.api.RlcApi;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

/** J37: boxes and the variable bank saved by one server come back in the next. */
class PersistenceTest {
    /**
     * Pairs a block state with its block entity's saved tag, so the second world can restore both.
     */
    private record Saved(BlockState state, CompoundTag tag) {}

    @Test
    void persistence() {
        BlockPos chart = new BlockPos(2, 1, 2);
        BlockPos screen = new BlockPos(6, 1, 2);
        // A LinkedHashMap restores the blocks in the order they were captured.
        Map<BlockPos, Saved> boxes = new LinkedHashMap<>();
        CompoundTag storage;
        try (TestWorld world = new TestWorld()) {
            world.place(RlcContent.GRAFCET_ITEM.get(), chart, Direction.NORTH);
            world.place(RlcContent.SCREEN_ITEM.get(), screen, Direction.NORTH);
            CompoundTag config = new CompoundTag();
            config.putString("name", "board");
            config.putString("default", "hello world");
            config.putString("friends", "Alex");
            world.save(screen, config);
            RlcApi.seal(world.level, List.of(screen));
            RlcVariables.get(world.host.server).set("score", 42);
            world.host.tick(5);
            // A one-tick pulse on the chart's back is expected to move it to step 2, which the
            // second world reads back as "X2".
            world.power(chart.relative(Direction.SOUTH), true);
            world.host.tick();
            world.power(chart.relative(Direction.SOUTH), false);
            for (BlockPos pos : List.of(chart, screen)) {
                BlockEntity be = world.level.getBlockEntity(pos);
                // saveCustomOnly gives the block entity's own data, which loadWithComponents reads
                // back in the second world.
                boxes.put(pos, new Saved(be.getBlockState(), be.saveCustomOnly(world.level.registryAccess())));
            }
            // The data storage is captured inside the try, while the first world is still open.
            storage = world.level.getDataStorage().save();
        }
        try (TestWorld world = new TestWorld()) {
            world.level.getDataStorage().load(storage);
            boxes.forEach((pos, saved) -> {
                world.level.setBlock(pos, saved.state(), 3);
                world.level.getBlockEntity(pos).loadWithComponents(saved.tag(), world.level.registryAccess());
                // Saving again straight after loading must give an equal tag, so no field is lost
                // or altered on the round trip.
                assertEquals(saved.tag(), world.level.getBlockEntity(pos).saveCustomOnly(world.level.registryAccess()));
            });
            GrafcetBlockEntity grafcet = (GrafcetBlockEntity) world.level.getBlockEntity(chart);
            ScreenBlockEntity board = (ScreenBlockEntity) world.level.getBlockEntity(screen);
            assertEquals("X2", grafcet.summary());
            assertEquals(List.of("hello world"), board.shownLines());
            assertEquals("board", board.name());
            assertTrue(board.isLocked());
            ServerPlayer alex = world.host.login("Alex");
            ServerPlayer bob = world.host.login("Bob");
            // The new world's default player counts as owner. Alex is listed as a friend, so Alex
            // may edit without owning the screen, and Bob may do neither.
            assertTrue(board.isOwner(world.player));
            assertFalse(board.isOwner(alex));
            assertTrue(board.mayEdit(alex));
            assertFalse(board.mayEdit(bob));
            assertEquals(42, RlcVariables.get(world.host.server).get("score"));
        }
    }
}
