// Stand-in for the game's Gui.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * Holds the open screen. The window has a fixed size in GUI pixels: 640x360, a 1920x1080 window at
 * GUI scale 3, so the mod's panels (up to about 330 px high) fit.
 */
public class Gui {
    public static final int WIDTH = 640;
    public static final int HEIGHT = 360;

    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Opens a screen (initialised with the window size), or closes the open one with null. */
    public void setScreen(Screen next) {
        screen = next;
        if (next != null) next.init(minecraft, WIDTH, HEIGHT);
    }

    public Screen screen() {
        return screen;
    }
}
