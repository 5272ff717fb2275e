/*
 * Checks the console from end to end. It places a console, a variable named score and a keypad
 * named pad, opens the overview screen with a right-click and reads its rows back through
 * world.lines(). The Blocks tab gives each block's type, name, position and state. The Variables
 * tab gives each name with its value. After a new value is saved and one tick runs, both tabs show
 * it, and a row click opens that block's settings screen.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minevan.TestWorld;
import com.minevan.client.OverviewScreen;
import com.minevan.client.TechScreen;

import java.util.Collection;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

/** J28: the console lists the level's tech blocks, variables and named values, and opens a row. */
class ConsoleTest {
    @Test
    void console() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            world.place(RlcContent.CONSOLE_ITEM.get(), pos, Direction.NORTH);
            BlockPos var = new BlockPos(-2, 1, 2);
            world.place(RlcContent.VARIABLE_ITEM.get(), var, Direction.NORTH);
            CompoundTag score = new CompoundTag();
            score.putString("name", "score");
            score.putInt("set_value", 4);
            world.save(var, score);
            BlockPos pad = new BlockPos(-2, 1, -2);
            world.place(RlcContent.KEYPAD_ITEM.get(), pad, Direction.NORTH);
            world.name(pad, "pad");
            // Two ticks let the placed blocks register and the variable take its saved value
            // before the console is opened.
            world.host.tick(2);

            world.host.rightClick(world.player, pos, Direction.SOUTH);
            assertInstanceOf(OverviewScreen.class, Minecraft.getInstance().gui.screen());
            Collection<String> lines = world.lines();
            assertTrue(lines.contains("Keypad | pad | -2 1 -2 | LOCKED"), lines::toString);
            assertTrue(lines.contains("Variable | score | -2 1 2 | = 4"), lines::toString);
            // The console leaves itself out of its own block list.
            assertTrue(lines.stream().noneMatch(l -> l.startsWith("Console")), lines::toString);
            world.click("Variables");
            lines = world.lines();
            assertTrue(lines.contains("score  =  \u00A764"), lines::toString);
            assertTrue(lines.contains("pad  \u00A78(Keypad)\u00A7r  =  \u00A760"), lines::toString);

            // The refresh brings the new value; a click on its row opens the variable's settings.
            score.putInt("set_value", 9);
            world.save(var, score);
            world.host.tick();
            assertTrue(world.lines().contains("score  =  \u00A769"));
            world.click("Blocks");
            assertTrue(world.lines().contains("Variable | score | -2 1 2 | = 9"));
            // Row 2 is expected to be the variable's row, which the Variable title checked below
            // confirms.
            world.clickRow(2);
            var screen = assertInstanceOf(TechScreen.class, Minecraft.getInstance().gui.screen());
            assertEquals("Variable", screen.getTitle().getString());

            // From 9 blocks away from the console, the row opens nothing.
            world.host.rightClick(world.player, pos, Direction.SOUTH);
            // x + 9.5 and z + 0.5 put the player 9 whole blocks east of the console's centre on
            // the same row of blocks.
            world.player.snapTo(pos.getX() + 9.5, pos.getY(), pos.getZ() + 0.5, 0f, 0f);
            world.clickRow(2);
            assertInstanceOf(OverviewScreen.class, Minecraft.getInstance().gui.screen());
        }
    }
}
