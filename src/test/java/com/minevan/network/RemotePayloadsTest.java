/*
 * Sends remote payloads straight to the server side and checks which are refused. Open works only
 * for a position that the tablet, here in the off hand, links to a tech block; Refresh from a
 * console out of reach does not fall back to the tablet; Keypad compares the sent code with the
 * saved secret.
 */
package com.minevan.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.minevan.TestWorld;
import com.minevan.block.RlcContent;
import com.minevan.client.TechScreen;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import org.junit.jupiter.api.Test;

/** Opening from afar covers only what the tablet links or the console reaches; a keypad takes only its code. */
class RemotePayloadsTest {
    @Test
    void refusals() {
        try (TestWorld world = new TestWorld()) {
            BlockPos timer = new BlockPos(3, 1, 0), stone = new BlockPos(5, 1, 0), console = new BlockPos(-3, 1, 0);
            world.place(RlcContent.TIMER_ITEM.get(), timer, Direction.NORTH);
            world.place(RlcContent.CONSOLE_ITEM.get(), console, Direction.NORTH);
            world.level.setBlock(stone, Blocks.STONE.defaultBlockState(), 3);
            ItemStack tablet = new ItemStack(RlcContent.TABLET.get());
            // The link points at the stone, so the tablet holds an entry that is not a box.
            tablet.set(RlcContent.LINKS.get(), List.of(GlobalPos.of(Level.OVERWORLD, stone)));
            world.player.setItemInHand(InteractionHand.OFF_HAND, tablet);
            // At 40 blocks neither the timer nor the console is in reach, so only a tablet link
            // can open anything.
            world.player.snapTo(40, 1, 0, 0f, 0f);
            // An unlinked box, a linked stone, a far console's refresh (no fallback to the tablet).
            ClientPacketDistributor.sendToServer(new RemotePayloads.Open(timer, false, BlockPos.ZERO));
            ClientPacketDistributor.sendToServer(new RemotePayloads.Open(stone, false, BlockPos.ZERO));
            ClientPacketDistributor.sendToServer(new RemotePayloads.Refresh(true, console));
            // None of the three payloads opened a screen.
            assertNull(world.screen());
            // Once the timer is linked, the very same Open succeeds, so the refusal above came
            // from the link alone.
            tablet.set(RlcContent.LINKS.get(), List.of(GlobalPos.of(Level.OVERWORLD, timer)));
            ClientPacketDistributor.sendToServer(new RemotePayloads.Open(timer, false, BlockPos.ZERO));
            assertInstanceOf(TechScreen.class, world.screen());

            // An unset keypad refuses even no code; codes are cut at 12; a badge reader takes none.
            world.player.snapTo(0, 1, 0, 0f, 0f);
            BlockPos pad = new BlockPos(0, 1, 3), reader = new BlockPos(0, 1, -3);
            world.place(RlcContent.KEYPAD_ITEM.get(), pad, Direction.NORTH);
            world.place(RlcContent.BADGE_READER_ITEM.get(), reader, Direction.NORTH);
            // An empty code on a keypad with no secret set is still denied.
            ClientPacketDistributor.sendToServer(new RemotePayloads.Keypad(pad, ""));
            assertEquals("Access denied", world.player.overlayMessages().getLast().getString());
            CompoundTag secret = new CompoundTag();
            secret.putString("secret", "123456789012");
            world.save(pad, secret);
            ClientPacketDistributor.sendToServer(new RemotePayloads.Keypad(pad, "123456789012345"));
            // The badge reader answers a keypad payload with no message, so the last overlay is
            // still the keypad's grant of the 15-digit code cut to its first 12.
            ClientPacketDistributor.sendToServer(new RemotePayloads.Keypad(reader, ""));
            assertEquals("Access granted", world.player.overlayMessages().getLast().getString());
        }
    }
}
