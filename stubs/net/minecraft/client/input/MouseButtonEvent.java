// Stand-in for the game's MouseButtonEvent.
package net.minecraft.client.input;

/** A (left) mouse button press or release at a point of the window, in GUI pixels. */
public record MouseButtonEvent(double x, double y) {
}
