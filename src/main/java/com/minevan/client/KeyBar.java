/*
 * Lets a screen work with program key items held in the player's inventory. The inventory is
 * scanned again on each lookup, so the chosen key follows items as they move. The owner must call
 * init() to add the buttons and set the bar's position, then call render() each frame to draw the
 * key icon and its tooltip. The action buttons send the chosen inventory slot and an action name
 * to the server.
 */
package com.minevan.client;

import com.minevan.item.ProgramKeyItem;
import com.minevan.network.KeyActionPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/** A key slot with three buttons: clicking the slot cycles through the keys in the inventory, and the
 *  buttons load, save or erase the program using the selected key. */
final class KeyBar {
    /**
     * A 20-wide key slot plus three 44-wide buttons spaced 46 apart, 158 in all.
     */
    static final int WIDTH = 20 + 3 * 46;

    private final BlockPos pos;
    /**
     * Inventory slot the player cycled to, or -1 if none yet.
     */
    private int chosen = -1;
    private int x;
    private int y;

    KeyBar(BlockPos pos) {
        this.pos = pos;
    }

    /**
     * Scans every container slot in order. It returns an empty list when no player exists.
     */
    private static List<Integer> keySlots() {
        List<Integer> out = new ArrayList<>();
        if (Minecraft.getInstance().player == null) return out;
        Inventory inv = Minecraft.getInstance().player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            if (inv.getItem(i).getItem() instanceof ProgramKeyItem) out.add(i);
        }
        return out;
    }

    /** The slot in use, defaulting to the first key in the inventory. */
    private int slot() {
        List<Integer> slots = keySlots();
        if (slots.isEmpty()) return -1;
        // A chosen slot that no longer holds a key falls back to the first key found.
        return slots.contains(chosen) ? chosen : slots.getFirst();
    }

    private ItemStack key() {
        int slot = slot();
        return slot < 0 ? ItemStack.EMPTY : Minecraft.getInstance().player.getInventory().getItem(slot);
    }

    void init(Consumer<AbstractWidget> add, int x, int y) {
        this.x = x;
        this.y = y;
        // Key presence is read once here, so the action buttons stay enabled or disabled until
        // init() runs again.
        boolean present = slot() >= 0;
        add.accept(new RlcButton(x, y, 20, 18, Component.empty(), b -> {
            List<Integer> slots = keySlots();
            // Moves to the next key and wraps around. Example: keys in slots [3, 7, 12], current
            // 12: index 2 + 1 = 3, mod 3 = 0, so slot 3. With no current key, indexOf gives -1 and
            // the first key is picked.
            if (!slots.isEmpty()) chosen = slots.get((slots.indexOf(slot()) + 1) % slots.size());
        }));
        String[] actions = {"load", "save", "erase"};
        for (int i = 0; i < actions.length; i++) {
            String action = actions[i];
            RlcButton button = new RlcButton(x + 22 + i * 46, y, 44, 18,
                    Component.translatable("rlc.keybar." + action), b -> {
                        // The slot is read again at click time, so a key moved since init() is
                        // still found. Nothing is sent when no key remains.
                        if (slot() >= 0) ClientPacketDistributor.sendToServer(
                                new KeyActionPayload(pos, slot(), action));
                    });
            button.active = present;
            add.accept(button);
        }
    }

    void render(GuiGraphicsExtractor graphics, Font font, int mouseX, int mouseY) {
        ItemStack key = key();
        if (!key.isEmpty()) graphics.item(key, x + 2, y + 1);
        // The tooltip shows only while the mouse is over the 20×18 key slot.
        if (mouseX >= x && mouseX < x + 20 && mouseY >= y && mouseY < y + 18) {
            Component tip;
            if (key.isEmpty()) {
                tip = Component.translatable("rlc.keybar.none");
            } else {
                CompoundTag program = ProgramKeyItem.program(key);
                // A key with no program reads as blank. Otherwise the tooltip shows its kind and,
                // if set, its name in guillemets.
                tip = program == null
                        ? Component.translatable("rlc.keybar.blank")
                        : Component.translatable("rlc.key.lore_kind",
                        Component.translatable("rlc.kind." + program.getStringOr("kind", ""))
                                .append(program.getStringOr("name", "").isBlank()
                                        ? "" : " «" + program.getStringOr("name", "") + "»"));
                // The cycling hint appears only when there is more than one key to cycle through.
                if (keySlots().size() > 1) {
                    tip = tip.copy().append("\n").append(Component.translatable(
                            "rlc.keybar.next", keySlots().size()));
                }
            }
            graphics.setTooltipForNextFrame(tip, mouseX, mouseY);
        }
    }
}
