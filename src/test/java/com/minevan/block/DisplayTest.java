/*
 * Checks that a display writes its text onto each adjacent sign, here one to the east and one
 * above, on both the front and back faces. With no driver it shows its saved default on the first
 * line and stays unpowered. Once a driver block sets its name, the new text is wrapped over the
 * four sign lines and the display turns powered.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minevan.TestWorld;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignTextSlot;
import org.junit.jupiter.api.Test;

/** J16: the driven or default text, 4 wrapped lines, on both faces of each adjacent sign. */
class DisplayTest {
    @Test
    void display() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            world.place(RlcContent.DISPLAY_ITEM.get(), pos, Direction.NORTH);
            List<BlockPos> signs = List.of(pos.relative(Direction.EAST), pos.above());
            // Flag 3 makes setBlock update neighbours and send the change to clients.
            for (BlockPos sign : signs) world.level.setBlock(sign, Blocks.OAK_SIGN.defaultBlockState(), 3);
            CompoundTag data = new CompoundTag();
            data.putString("name", "door");
            data.putString("default", "Welcome");
            world.save(pos, data);
            world.host.tick(5);
            assertSigns(world, signs, "Welcome", "", "", "");
            assertFalse(world.level.getBlockState(pos).getValue(TechBlock.POWERED));

            // The driver 6 blocks east of the display assigns door through its second text
            // argument; the first is left empty.
            world.drive(new BlockPos(8, 1, 2), "", "door = The quick brown fox jumps over the lazy dog");
            world.host.tick(5);
            // The sentence is wrapped at spaces onto three lines, and the fourth line stays blank.
            assertSigns(world, signs, "The quick brown", "fox jumps over", "the lazy dog", "");
            assertTrue(world.level.getBlockState(pos).getValue(TechBlock.POWERED));
        }
    }

    private static void assertSigns(TestWorld world, List<BlockPos> signs, String... lines) {
        for (BlockPos pos : signs) {
            SignBlockEntity sign = (SignBlockEntity) world.level.getBlockEntity(pos);
            for (SignTextSlot slot : SignTextSlot.values()) {
                // getMessages(false) takes the unfiltered lines, which are mapped to plain strings
                // so they can be compared with the expected list.
                assertEquals(List.of(lines), sign.getText(slot).getMessages(false).stream()
                        .map(Component::getString).toList());
            }
        }
    }
}
