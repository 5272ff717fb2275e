// Stand-in for the game's SignText.
package net.minecraft.world.level.block.entity;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.DyeColor;

/** The four lines of one sign face (plain and filtered), with colour and glow. */
public final class SignText {
    private final List<Component> messages;
    private final List<Component> filteredMessages;
    private final DyeColor color;
    private final boolean glowing;

    public SignText(List<Component> messages, List<Component> filteredMessages, DyeColor color, boolean glowing) {
        this.messages = List.copyOf(messages);
        this.filteredMessages = List.copyOf(filteredMessages);
        this.color = color;
        this.glowing = glowing;
    }

    /** A blank face: four empty lines, black, not glowing. */
    static SignText empty() {
        List<Component> blank = List.of(Component.empty(), Component.empty(), Component.empty(), Component.empty());
        return new SignText(blank, blank, DyeColor.BLACK, false);
    }

    public List<Component> getMessages(boolean filtered) { return filtered ? filteredMessages : messages; }

    public DyeColor getColor() { return color; }

    public boolean hasGlowingText() { return glowing; }
}
