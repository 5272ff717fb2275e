// Stand-in for the game's EditBox.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * A one-line text field. Typed characters go in at the cursor while it has focus (a click focuses
 * it); Backspace, Delete, Left, Right, Home and End edit and move. Every change, typed or set,
 * goes to the responder.
 */
public class EditBox extends AbstractWidget {
    /** Text starts 4 px inside the box. */
    private static final int PADDING = 4;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private Consumer<String> responder;
    private Component hint;
    private String suggestion;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** Caps the length; a longer current value is cut. */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) change(value.substring(0, maxLength), maxLength);
    }

    /** Replaces the text (cut to the max length) and puts the cursor at its end. */
    public void setValue(String text) {
        String cut = text.length() > maxLength ? text.substring(0, maxLength) : text;
        change(cut, cut.length());
    }

    public String getValue() {
        return value;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    /** Grey text shown while the box is empty and not focused. */
    public void setHint(Component hint) {
        this.hint = hint;
    }

    /** Grey text shown after the value (an inline completion), or null for none. */
    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public void moveCursorToEnd(boolean select) {
        cursor = value.length();
    }

    private void change(String next, int nextCursor) {
        value = next;
        cursor = nextCursor;
        if (responder != null) responder.accept(value);
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // The cursor goes before the character under the click.
        int shown = (int) event.x() - getX() - PADDING;
        cursor = font.plainSubstrByWidth(value, Math.max(0, shown)).length();
    }

    @Override
    public boolean charTyped(char c) {
        // Control characters and the formatting sign are not typed.
        if (!active || !isFocused() || c < ' ' || c == 127 || c == '\u00A7') return false;
        if (value.length() < maxLength) {
            change(value.substring(0, cursor) + c + value.substring(cursor), cursor + 1);
        }
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!active || !isFocused()) return false;
        switch (event.key()) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (cursor > 0) change(value.substring(0, cursor - 1) + value.substring(cursor), cursor - 1);
            }
            case GLFW.GLFW_KEY_DELETE -> {
                if (cursor < value.length()) change(value.substring(0, cursor) + value.substring(cursor + 1), cursor);
            }
            case GLFW.GLFW_KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursor = Math.min(value.length(), cursor + 1);
            case GLFW.GLFW_KEY_HOME -> cursor = 0;
            case GLFW.GLFW_KEY_END -> cursor = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int textX = getX() + PADDING;
        int textY = getY() + (getHeight() - 8) / 2;
        int room = getWidth() - PADDING * 2;
        if (value.isEmpty() && !isFocused() && hint != null) {
            graphics.text(font, font.plainSubstrByWidth(hint.getString(), room), textX, textY, 0xFF808080, false);
            return;
        }
        String shown = font.plainSubstrByWidth(value, room);
        if (!shown.isEmpty()) graphics.text(font, shown, textX, textY, 0xFFE0E0E0, true);
        // The completion shows only when the whole value fits, right after it.
        if (suggestion != null && !suggestion.isEmpty() && shown.length() == value.length()) {
            graphics.text(font, suggestion, textX + font.width(shown), textY, 0xFF808080, true);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
