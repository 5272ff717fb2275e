// Stand-in for the game's NarrationElementOutput.
package net.minecraft.client.gui.narration;

/** Where a widget puts its narration; the stand-in has no narrator, so nothing is collected. */
public interface NarrationElementOutput {
}
