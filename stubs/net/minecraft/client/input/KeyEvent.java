// Stand-in for the game's KeyEvent.
package net.minecraft.client.input;

/** A key press; {@code key} is a GLFW key code. */
public record KeyEvent(int key) {
}
