package com.minevan.network;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.minevan.TestWorld;
import com.minevan.block.RlcContent;
import com.minevan.item.ProgramKeyItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import org.junit.jupiter.api.Test;

/** The key bar's actions need a slot holding a key and a block the player may reach. */
class KeyActionPayloadTest {
    @Test
    void refusals() {
        try (TestWorld world = new TestWorld()) {
            BlockPos counter = new BlockPos(2, 1, 2);
            world.place(RlcContent.COUNTER_ITEM.get(), counter, Direction.NORTH);
            ItemStack key = new ItemStack(RlcContent.PROGRAM_KEY.get());
            world.player.getInventory().setItem(3, key);
            // A slot past the inventory, then the right slot from 40 blocks away.
            ClientPacketDistributor.sendToServer(new KeyActionPayload(counter, 99, "save"));
            world.player.snapTo(40, 1, 0, 0f, 0f);
            ClientPacketDistributor.sendToServer(new KeyActionPayload(counter, 3, "save"));
            assertNull(ProgramKeyItem.program(key));
        }
    }
}
