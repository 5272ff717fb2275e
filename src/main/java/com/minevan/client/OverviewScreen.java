/*
 * Shows a remote table of linked blocks, or of variables and values, decoded from the tab- and
 * newline-separated strings in an OverviewPayload. The constructor and update parse a payload into
 * rows, variables, values and dimension. tick sends a Refresh to the server every 20 ticks, and
 * matches compares a payload's console flag and source position with this screen's own. init
 * builds tab and kind-filter buttons from the current state; each button changes that state and
 * calls rebuildWidgets so init runs again. Scrolling, clicking and rendering share scroll,
 * tableTop and tableRows; clicking a block row sends an Open request for its position.
 */
package com.minevan.client;

import com.minevan.network.OverviewPayload;
import com.minevan.network.RemotePayloads;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/** Remote overview of linked blocks and variables, refreshed from the server once a second. */
public class OverviewScreen extends Screen {
    /**
     * Pixel height of one table line; hit testing, scroll limits and drawing all divide or
     * multiply by it, so they stay aligned.
     */
    private static final int ROW = 12;

    /**
     * console and source identify the device behind this screen; they go into every Refresh and
     * Open message and are what matches checks.
     */
    private final boolean console;
    private final BlockPos source;

    /**
     * kind is a translation suffix for rlc.kind.*, or "?" for a row that cannot be opened; state
     * is shown red when it starts with a cross mark.
     */
    private record Row(BlockPos pos, String kind, String name, String state) {}

    private List<Row> rows = List.of();
    private List<String[]> variables = List.of();
    private List<String[]> values = List.of();
    private String dimension = "";
    /**
     * Empty means no filter; otherwise only rows whose kind equals it are listed.
     */
    private String kindFilter = "";
    private boolean variablesTab;
    /**
     * Index of the first displayed line, counted in lines of the active tab.
     */
    private int scroll;
    /**
     * Post-incremented in tick, so it is 0 on the first tick and a refresh goes out right away.
     */
    private int ticks;

    private int left;
    private int top;
    private int w;
    private int h;
    private int tableTop;

    public OverviewScreen(OverviewPayload payload) {
        super(Component.translatable(payload.console() ? "block.rlc.console" : "item.rlc.tablet"));
        this.console = payload.console();
        this.source = payload.source();
        update(payload);
    }

    public boolean matches(OverviewPayload payload) {
        return payload.console() == console && payload.source().equals(source);
    }

    public void update(OverviewPayload payload) {
        CompoundTag data = payload.data();
        List<Row> fresh = new ArrayList<>();
        // Each line must be "x y z", kind, name and state separated by tabs; the -1 limit keeps an
        // empty trailing state, so such a line still has 4 fields. Lines with another field count
        // are skipped, including the single empty line that a missing key produces.
        for (String line : data.getStringOr("rows", "").split("\n")) {
            String[] p = line.split("\t", -1);
            if (p.length == 4) {
                String[] xyz = p[0].split(" ");
                try {
                    // A coordinate that is not an integer, or fewer than three coordinates,
                    // throws; the catch drops just that line.
                    fresh.add(new Row(new BlockPos(
                            Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2])),
                            p[1], p[2], p[3]));
                } catch (RuntimeException ignored) {
                }
            }
        }
        rows = fresh;
        variables = split(data.getStringOr("variables", ""));
        values = split(data.getStringOr("values", ""));
        dimension = data.getStringOr("dimension", "");
    }

    /**
     * Blank lines are skipped and trailing empty fields are kept, so field counts can vary; the
     * renderer checks each array's length before reading fields 1 and 2.
     */
    private static List<String[]> split(String text) {
        List<String[]> out = new ArrayList<>();
        for (String line : text.split("\n")) {
            if (!line.isBlank()) {
                out.add(line.split("\t", -1));
            }
        }
        return out;
    }

    private List<Row> visibleRows() {
        // Recomputed on every call, so a new filter or a refresh applies without any cached copy.
        return kindFilter.isEmpty() ? rows : rows.stream().filter(r -> r.kind().equals(kindFilter)).toList();
    }

    @Override
    protected void init() {
        // The panel is at most 460 by 300, shrunk to keep 8 px margins at the sides; for example a
        // 427-wide screen gives w 411 and left 8. top stays at least 12 so the title ribbon drawn
        // above the panel stays visible.
        w = Math.min(460, width - 16);
        h = Math.min(300, height - 24);
        left = (width - w) / 2;
        top = Math.max(12, (height - h) / 2);
        tableTop = top + 66;

        // The final argument passes whether this tab is the current one; switching tabs resets
        // scroll and rebuilds all widgets.
        addRenderableWidget(new RlcButton(left + 10, top + 22, 90, 16,
                Component.translatable("rlc.overview.blocks"), b -> {
            variablesTab = false;
            scroll = 0;
            rebuildWidgets();
        }, !variablesTab));
        addRenderableWidget(new RlcButton(left + 104, top + 22, 120, 16,
                Component.translatable("rlc.overview.variables"), b -> {
            variablesTab = true;
            scroll = 0;
            rebuildWidgets();
        }, variablesTab));

        if (!variablesTab) {
            // Kinds are distinct and sorted, so the button order stays the same across refreshes
            // of the same data.
            List<String> kinds = rows.stream().map(Row::kind).distinct().sorted().toList();
            int x = left + 10;
            addRenderableWidget(new RlcButton(x, top + 42, 34, 14,
                    Component.translatable("rlc.overview.all"), b -> {
                kindFilter = "";
                rebuildWidgets();
            }, kindFilter.isEmpty()));
            x += 36;
            for (String kind : kinds) {
                Component label = Component.translatable("rlc.kind." + kind);
                int bw = Math.min(70, font().width(label) + 8);
                // Buttons are laid out left to right; the first one that would pass the panel's
                // right inner edge stops the loop, so later kinds get no button.
                if (x + bw > left + w - 10) {
                    break;
                }
                addRenderableWidget(new RlcButton(x, top + 42, bw, 14, label, b -> {
                    kindFilter = kind;
                    scroll = 0;
                    rebuildWidgets();
                }, kind.equals(kindFilter)));
                x += bw + 2;
            }
        }

        addRenderableWidget(new RlcButton(left + w / 2 - 40, top + h - 24, 80, 16,
                Component.translatable("rlc.grafcet.close"), b -> onClose()));
    }

    private Font font() {
        return Minecraft.getInstance().font;
    }

    @Override
    public void tick() {
        super.tick();
        if (ticks++ % 20 == 0) {
            ClientPacketDistributor.sendToServer(new RemotePayloads.Refresh(console, source));
        }
    }

    private int tableRows() {
        // Lines that fit between tableTop and 30 px above the panel bottom; with h 300 that is
        // (300 - 30 - 66) / 12 = 17.
        return (top + h - 30 - tableTop) / ROW;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // On the variables tab the count includes the two title lines, matching the list built in
        // extractRenderState.
        int count = variablesTab ? variables.size() + values.size() + 2 : visibleRows().size();
        // signum moves one line per wheel event whatever its magnitude; wheel up (positive) lowers
        // scroll. The limit is count minus visible lines, floored at 0.
        scroll = Mth.clamp(scroll - (int) Math.signum(scrollY), 0, Math.max(0, count - tableRows()));
        return true;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the blocks tab is clickable, and the region matches the hover band drawn for each
        // row.
        if (!variablesTab && event.y() >= tableTop && event.y() < tableTop + tableRows() * ROW
                && event.x() >= left + 8 && event.x() < left + w - 8) {
            int index = scroll + (int) ((event.y() - tableTop) / ROW);
            List<Row> visible = visibleRows();
            // A click below the last row or on a "?" row falls through to the default handling.
            if (index < visible.size() && !visible.get(index).kind().equals("?")) {
                ClientPacketDistributor.sendToServer(
                        new RemotePayloads.Open(visible.get(index).pos(), console, source));
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        Font font = font();
        RlcGui.panel(graphics, left, top, w, h);
        RlcGui.ribbon(graphics, font, getTitle(), left + w / 2, top - 9, w - 20);
        RlcGui.text(graphics, font, Component.literal(dimension),
                left + w - 10 - font.width(dimension), top + 26, RlcGui.INK_FAINT);
        // Table background and frame span from just above tableTop to 30 px above the panel
        // bottom, the same bottom edge used by tableRows.
        graphics.fill(left + 8, tableTop - 2, left + w - 8, top + h - 30, RlcGui.TRACK_COLOR);
        graphics.outline(left + 8, tableTop - 2, w - 16, top + h - 28 - tableTop, RlcGui.BAR_FRAME);

        int x0 = left + 12;
        if (variablesTab) {
            List<String> lines = new ArrayList<>();
            // The section-sign formatting codes color the titles and values and dim the kind
            // label, and the line list is rebuilt every frame.
            lines.add("\u00A7b" + Component.translatable("rlc.overview.variables_title").getString());
            for (String[] v : variables) {
                lines.add(v[0] + "  =  \u00A76" + (v.length > 1 ? v[1] : ""));
            }
            lines.add("\u00A7b" + Component.translatable("rlc.overview.values_title").getString());
            for (String[] v : values) {
                lines.add(v[0] + "  \u00A78(" + (v.length > 1
                        ? Component.translatable("rlc.kind." + v[1]).getString() : "") + ")\u00A7r  =  \u00A76"
                        + (v.length > 2 ? v[2] : ""));
            }
            // Draws at most tableRows lines starting at scroll, so a scroll past the end draws
            // nothing.
            for (int i = 0; i < tableRows() && scroll + i < lines.size(); i++) {
                graphics.text(font, lines.get(scroll + i), x0, tableTop + i * ROW + 2, RlcGui.INK, false);
            }
        } else {
            RlcGui.text(graphics, font, Component.translatable("rlc.overview.columns"),
                    x0, tableTop - 12, RlcGui.INK_HEADER);
            List<Row> visible = visibleRows();
            // The empty-table message differs between the console and the tablet.
            if (visible.isEmpty()) {
                RlcGui.text(graphics, font,
                        Component.translatable(console ? "rlc.overview.empty" : "rlc.overview.no_links"),
                        x0, tableTop + 2, RlcGui.INK_FAINT);
            }
            for (int i = 0; i < tableRows() && scroll + i < visible.size(); i++) {
                Row r = visible.get(scroll + i);
                int y = tableTop + i * ROW;
                // Same bounds as the click test in mouseClicked, so the highlighted row is the one
                // a click opens.
                boolean hover = mouseY >= y && mouseY < y + ROW && mouseX >= left + 8 && mouseX < left + w - 8;
                if (hover) {
                    graphics.fill(left + 9, y, left + w - 9, y + ROW, 0x3339D7F5);
                }
                String kind = r.kind().equals("?") ? "?" : Component.translatable("rlc.kind." + r.kind()).getString();
                // Columns start at offsets 0, 88, 182 and 272 from x0; kind is clipped to 84 px,
                // name to 90, and state to whatever width is left in the panel.
                graphics.text(font, font.plainSubstrByWidth(kind, 84), x0, y + 2, RlcGui.INK_HEADER, false);
                graphics.text(font, font.plainSubstrByWidth(r.name(), 90), x0 + 88, y + 2, RlcGui.INK, false);
                graphics.text(font, r.pos().getX() + " " + r.pos().getY() + " " + r.pos().getZ(),
                        x0 + 182, y + 2, RlcGui.INK_FAINT, false);
                graphics.text(font, font.plainSubstrByWidth(r.state(), left + w - 14 - (x0 + 272)),
                        x0 + 272, y + 2, r.state().startsWith("\u2715") ? RlcGui.INK_RED : RlcGui.INK_GREEN, false);
            }
        }
        // Called last so the buttons draw over the table.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the screen is open.
        return false;
    }
}
