/*
 * Sets a screen block's text through its settings screen and dyes it red with a held dye. It reads
 * the client-side copy of the block entity for its lines and colour, then renders it and compares
 * the drawn text entries.
 */
package com.minevan.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.TestWorld;
import com.minevan.block.RlcContent;
import com.minevan.block.ScreenBlockEntity;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderOutput;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** J17, client half: the screen block's lines and colour reach the client and are drawn. */
class ScreenRendererTest {
    @Test
    void screenRenderer() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            world.place(RlcContent.SCREEN_ITEM.get(), pos, Direction.NORTH);
            world.host.rightClick(world.player, pos, Direction.NORTH);
            // The "|" in the typed text splits it into the two lines checked below.
            world.type(world.box(1), "Hello|big world");
            // Several widgets carry the label "Save", and the last one is the one clicked.
            world.click(world.widgets("Save").getLast());
            world.player.getInventory().setItem(0, new ItemStack(Items.RED_DYE));
            // With the dye in the hand, this right-click colours the block instead of opening the
            // screen.
            world.host.rightClick(world.player, pos, Direction.NORTH);
            // Five ticks let the new lines and colour reach the client level.
            world.host.tick(5);

            // Read from the client's level, not the server's, to prove the data was sent across.
            var client = (ScreenBlockEntity) Minecraft.getInstance().level.getBlockEntity(pos);
            assertEquals(List.of("Hello", "big world"), client.shownLines());
            assertEquals(DyeColor.RED, client.color());
            // Drawn on the front, which faces the player who placed the panel.
            int red = 0xFF000000 | DyeColor.RED.getTextureDiffuseColor();
            // The second line sits 10 units below the first, and both lines are on the SOUTH face.
            assertEquals(List.of(new RenderOutput.Text(Direction.SOUTH, "Hello", 0, 0, red),
                    new RenderOutput.Text(Direction.SOUTH, "big world", 0, 10, red)),
                    Minecraft.getInstance().renderBlockEntity(client).texts());
        }
    }
}
