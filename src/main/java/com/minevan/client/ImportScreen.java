/*
 * Shows the names a program refers to, each with its status here, and lets the player pick new
 * names before sending renames to the server. The constructor parses the name list from the
 * payload into parallel lists of references and editable names. init() lays out edit boxes only
 * for the visible window of rows, given by scroll and rows. Scrolling and the bulk-rename buttons
 * change that state and call rebuildWidgets() to make the boxes again. load() collects only the
 * real changes and sends them with the position and slot from the payload.
 */
package com.minevan.client;

import com.minevan.network.ImportPayloads;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/** Import preview: the program's referenced names with a status each, and new names that can be set
 *  before loading.  The chosen renames are sent to the server. */
public class ImportScreen extends Screen {
    private static final int ROW = 20;

    /**
     * One parsed line: the name as sent, possibly with a leading "@", and its status word.
     */
    private record Ref(String name, String status) {}

    private final BlockPos pos;
    private final int slot;
    private final String programName;
    private final List<Ref> refs = new ArrayList<>();
    /**
     * Index i here holds the edited name for refs index i. Both lists grow together in the
     * constructor and keep the same size.
     */
    private final List<String> newNames = new ArrayList<>();
    private String suffix = "_2";
    /**
     * Index of the first reference shown. It is kept between rebuilds so that scrolling and
     * resizing keep the position.
     */
    private int scroll;

    private int left;
    private int top;
    private int w;
    private int h;
    /**
     * Number of rows that fit, at least 1. Example: a panel 226 high gives (226 - 120) / 20 = 5
     * rows.
     */
    private int rows;

    public ImportScreen(ImportPayloads.Open payload) {
        super(Component.translatable("rlc.import.title"));
        this.pos = payload.pos();
        this.slot = payload.slot();
        this.programName = payload.program();
        // Each line is expected as "name<TAB>status". Lines that don't split into exactly two
        // parts are skipped, so an empty list yields no rows.
        for (String line : payload.names().split("\n")) {
            String[] p = line.split("\t");
            if (p.length == 2) {
                refs.add(new Ref(p[0], p[1]));
                // The default new name drops a leading "@". Example: "@door" starts as "door".
                newNames.add(p[0].startsWith("@") ? p[0].substring(1) : p[0]);
            }
        }
    }

    private static Component tr(String key, Object... args) {
        return Component.translatable("rlc.import." + key, args);
    }

    private Font font() {
        return Minecraft.getInstance().font;
    }

    @Override
    protected void init() {
        w = Math.min(420, width - 16);
        h = Math.min(300, height - 24);
        left = (width - w) / 2;
        top = Math.max(12, (height - h) / 2);
        rows = Math.max(1, (h - 120) / ROW);
        // The scroll is clamped again because a resize can change rows, so the last window never
        // runs past the list.
        scroll = Mth.clamp(scroll, 0, Math.max(0, refs.size() - rows));

        int y = top + 58;
        for (int i = scroll; i < refs.size() && i < scroll + rows; i++) {
            // A per-iteration copy, since the responder lambda needs an effectively final index to
            // write back the right entry.
            int index = i;
            EditBox box = new EditBox(font(), left + w - 150, y, 136, 16, Component.empty());
            box.setMaxLength(32);
            box.setValue(newNames.get(i));
            box.setResponder(v -> newNames.set(index, v));
            addRenderableWidget(box);
            y += ROW;
        }

        int by = top + h - 52;
        EditBox suffixBox = new EditBox(font(), left + 70, by, 60, 16, Component.empty());
        suffixBox.setValue(suffix);
        suffixBox.setResponder(v -> suffix = v);
        addRenderableWidget(suffixBox);
        // Sets every name, including those off screen and any typed by hand, to the base name plus
        // the stripped suffix. Example: "@lamp" with " _2 " becomes "lamp_2".
        addRenderableWidget(new RlcButton(left + 134, by, 130, 16, tr("apply_suffix"), b -> {
            for (int i = 0; i < refs.size(); i++) {
                String base = refs.get(i).name().startsWith("@") ? refs.get(i).name().substring(1) : refs.get(i).name();
                newNames.set(i, base + suffix.strip());
            }
            // Rebuilding remakes the edit boxes so they show the new values.
            rebuildWidgets();
        }));
        addRenderableWidget(new RlcButton(left + 268, by, 130, 16, tr("keep_names"), b -> {
            for (int i = 0; i < refs.size(); i++) {
                String base = refs.get(i).name().startsWith("@") ? refs.get(i).name().substring(1) : refs.get(i).name();
                newNames.set(i, base);
            }
            rebuildWidgets();
        }));

        addRenderableWidget(new RlcButton(left + w / 2 - 94, top + h - 26, 90, 18, tr("load"), b -> load(), true));
        addRenderableWidget(new RlcButton(left + w / 2 + 4, top + h - 26, 90, 18,
                Component.translatable("rlc.cancel"), b -> onClose()));
    }

    private void load() {
        CompoundTag renames = new CompoundTag();
        for (int i = 0; i < refs.size(); i++) {
            String old = refs.get(i).name();
            String base = old.startsWith("@") ? old.substring(1) : old;
            String chosen = newNames.get(i).strip();
            // Only changed names are sent, keyed by the original name with its "@". Example:
            // "@lamp" edited to "Lamp" is dropped because the comparison ignores case, while
            // "lamp_2" sends "@lamp" → "lamp_2". A blank box also keeps the name.
            if (!chosen.isEmpty() && !chosen.equalsIgnoreCase(base)) {
                renames.putString(old, chosen);
            }
        }
        // Sent even when nothing changed, so the server still gets the load request.
        ClientPacketDistributor.sendToServer(new ImportPayloads.Apply(pos, renames, slot));
        onClose();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Moves one row per scroll event in the wheel's direction, clamped to the range that keeps
        // a full window. Widgets are rebuilt only when the position really changes.
        int next = Mth.clamp(scroll - (int) Math.signum(scrollY), 0, Math.max(0, refs.size() - rows));
        if (next != scroll) {
            scroll = next;
            rebuildWidgets();
        }
        // Returns true so the scroll is always taken by this screen.
        return true;
    }

    private Component status(String status) {
        if (status.startsWith("block:")) {
            // The text after the 6-character "block:" prefix names the block kind, which picks the
            // translated label.
            return Component.literal("✔ ").append(Component.translatable("rlc.kind." + status.substring(6)));
        }
        return switch (status) {
            case "variable" -> Component.literal("✔ ").append(tr("variable"));
            case "channel" -> Component.literal("✔ ").append(tr("channel"));
            case "channel_quiet" -> Component.literal("• ").append(tr("channel_quiet"));
            // Any unknown status word is shown as missing.
            default -> Component.literal("✘ ").append(tr("missing"));
        };
    }

    private int statusColor(String status) {
        // The color groups must match the statuses that status() marks with a check, a dot or a
        // cross.
        if (status.startsWith("block:") || status.equals("variable") || status.equals("channel")) return RlcGui.INK_GREEN;
        if (status.equals("channel_quiet")) return RlcGui.INK_GOLD;
        return RlcGui.INK_RED;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        Font font = font();
        RlcGui.panel(graphics, left, top, w, h);
        RlcGui.ribbon(graphics, font, getTitle(), left + w / 2, top - 9, w - 20);

        String head = Component.translatable("rlc.import.program",
                programName.isBlank() ? "-" : programName).getString();
        graphics.text(font, font.plainSubstrByWidth(head, w - 24), left + 12, top + 22, RlcGui.INK_HEADER, false);
        graphics.text(font, font.plainSubstrByWidth(tr("intro").getString(), w - 24), left + 12, top + 34, RlcGui.INK_FAINT, false);

        graphics.text(font, tr("col_name").getString(), left + 12, top + 46, RlcGui.INK_HEADER, false);
        graphics.text(font, tr("col_here").getString(), left + 130, top + 46, RlcGui.INK_HEADER, false);
        graphics.text(font, tr("col_new").getString(), left + w - 150, top + 46, RlcGui.INK_HEADER, false);

        if (refs.isEmpty()) {
            graphics.text(font, tr("none").getString(), left + 12, top + 62, RlcGui.INK_FAINT, false);
        }
        int y = top + 58;
        for (int i = scroll; i < refs.size() && i < scroll + rows; i++) {
            Ref r = refs.get(i);
            graphics.text(font, font.plainSubstrByWidth(r.name(), 112), left + 12, y + 4, RlcGui.INK, false);
            // The status text is cut to the space between its column and the edit boxes.
            graphics.text(font, font.plainSubstrByWidth(status(r.status()).getString(), w - 150 - 136),
                    left + 130, y + 4, statusColor(r.status()), false);
            y += ROW;
        }
        if (refs.size() > rows) {
            // Shows the visible range. Example: scroll 3, 5 rows, 12 refs gives "4-8 / 12".
            graphics.text(font, (scroll + 1) + "-" + Math.min(refs.size(), scroll + rows) + " / " + refs.size(),
                    left + 12, top + h - 66, RlcGui.INK_FAINT, false);
        }

        graphics.text(font, tr("suffix").getString(), left + 12, top + h - 48, RlcGui.INK, false);
        // The base render runs last, so the widgets are drawn over the panel and text.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
