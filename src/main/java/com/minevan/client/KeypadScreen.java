/*
 * A keypad code-entry screen. On-screen buttons and keyboard keys both go through press(), which
 * builds up a digit string of limited length. OK sends the string with the block position to the
 * server and closes the screen. While typing, the code is shown only as dots.
 */
package com.minevan.client;

import com.minevan.network.RemotePayloads;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import org.lwjgl.glfw.GLFW;

/** Keypad code entry: keys 0-9, C to clear, OK to send the code to the server. */
public class KeypadScreen extends Screen {
    private static final int W = 132;
    private static final int H = 176;
    private static final int MAX = 12;

    private final BlockPos pos;
    private String code = "";
    private int left;
    private int top;

    public KeypadScreen(BlockPos pos) {
        super(Component.translatable("block.rlc.keypad"));
        this.pos = pos;
    }

    @Override
    protected void init() {
        left = (width - W) / 2;
        top = (height - H) / 2;
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "C", "0", "OK"};
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            // Lays out the 12 keys in a 3-column grid: column i % 3, row i / 3. OK, at index 11,
            // sits bottom right and is the only button with the flag set to true.
            addRenderableWidget(new RlcButton(left + 14 + (i % 3) * 36, top + 50 + (i / 3) * 28,
                    32, 24, Component.literal(key), b -> press(key), key.equals("OK")));
        }
    }

    private void press(String key) {
        switch (key) {
            case "C" -> code = "";
            case "OK" -> {
                // The code is sent even when empty, then the screen closes.
                ClientPacketDistributor.sendToServer(new RemotePayloads.Keypad(pos, code));
                onClose();
            }
            default -> {
                // Digits past the 12-character limit are ignored.
                if (code.length() < MAX) code += key;
            }
        }
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int key = event.key();
        if (key >= GLFW.GLFW_KEY_0 && key <= GLFW.GLFW_KEY_9) {
            // GLFW codes for the top-row digit keys equal the ASCII digit characters, so the cast
            // gives the digit itself.
            press(String.valueOf((char) key));
            return true;
        }
        if (key >= GLFW.GLFW_KEY_KP_0 && key <= GLFW.GLFW_KEY_KP_9) {
            // Keypad digits are turned into digits by their offset from the keypad-0 code.
            press(String.valueOf(key - GLFW.GLFW_KEY_KP_0));
            return true;
        }
        // Backspace on an empty code is not handled here and falls through to the base screen.
        if (key == GLFW.GLFW_KEY_BACKSPACE && !code.isEmpty()) {
            code = code.substring(0, code.length() - 1);
            return true;
        }
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            press("OK");
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        RlcGui.panel(graphics, left, top, W, H);
        RlcGui.ribbon(graphics, font, getTitle(), left + W / 2, top - 9, W - 8);
        graphics.fill(left + 14, top + 22, left + W - 14, top + 42, RlcGui.TRACK_COLOR);
        graphics.outline(left + 14, top + 22, W - 28, 20, RlcGui.BAR_FRAME);
        // One dot per digit hides the code. An underscore shows when the code is empty.
        String dots = "●".repeat(code.length());
        RlcGui.centeredText(graphics, font, Component.literal(dots.isEmpty() ? "_" : dots),
                left + W / 2, top + 28, RlcGui.INK_GREEN);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
