// Stand-in for the game's Screen.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * A full-window screen holding widgets. Clicks go to the first widget under the mouse, which then
 * has focus; keys and typed characters go to the focused widget. Escape closes the screen and Tab
 * moves the focus to the next text box.
 */
public abstract class Screen {
    private final Component title;
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;
    /** Set when the screen is opened. */
    protected Minecraft minecraft;
    public int width;
    public int height;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Host hook (Gui.setScreen): sizes the screen to the window and builds its widgets. */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        clearWidgets();
        init();
    }

    protected void clearWidgets() {
        children.clear();
        focused = null;
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    /** The widgets in the order they were added. */
    public List<AbstractWidget> children() {
        return children;
    }

    public AbstractWidget getFocused() {
        return focused;
    }

    public void setFocused(AbstractWidget widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    public void onClose() {
        (minecraft != null ? minecraft : Minecraft.getInstance()).gui.setScreen(null);
    }

    public void tick() {
    }

    public boolean isPauseScreen() {
        return true;
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // A copy, because a click may rebuild the widgets.
        for (AbstractWidget widget : List.copyOf(children)) {
            if (widget.mouseClicked(event, doubleClick)) {
                if (children.contains(widget)) setFocused(widget);
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (AbstractWidget widget : List.copyOf(children)) {
            if (widget.isMouseOver(mouseX, mouseY) && widget.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
                return true;
            }
        }
        return false;
    }

    public boolean keyPressed(KeyEvent event) {
        if (focused != null && focused.keyPressed(event)) return true;
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        if (event.key() == GLFW.GLFW_KEY_TAB) {
            List<AbstractWidget> boxes = children.stream()
                    .filter(w -> w instanceof EditBox && w.active && w.visible).toList();
            if (boxes.isEmpty()) return false;
            setFocused(boxes.get((boxes.indexOf(focused) + 1) % boxes.size()));
            return true;
        }
        return false;
    }

    /** A typed character goes to the focused widget. */
    public boolean charTyped(char c) {
        return focused != null && focused.charTyped(c);
    }

    /** Draws every widget, in the order added. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : children) {
            widget.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
    }
}
