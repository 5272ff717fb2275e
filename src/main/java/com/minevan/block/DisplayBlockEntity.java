/*
 * Shows a line of text on the vanilla signs beside the panel. Every fifth game tick it takes the
 * text driven on its name from TechRegistry, or otherwise its rendered default text, and splits it
 * into four sign lines. It writes them to both faces of each adjacent sign. The panel is lit and
 * registered as 1 while a driven text exists. It writes to the signs only when the text differs
 * from the last write, or on every 40th tick.
 */
package com.minevan.block;

import com.minevan.grafcet.Condition;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.entity.SignTextSlot;
import net.minecraft.world.level.block.state.BlockState;

public class DisplayBlockEntity extends TechBlockEntity {
    /**
     * Wrap width in visible characters; "§" plus the next character counts as zero width.
     */
    private static final int LINE_CHARS = 15;

    private String name = "";
    private String defaultText = "";
    /* What the signs carry - compared, so an idle sign is not rewritten */
    private String written;
    private String current = "";

    public DisplayBlockEntity(BlockPos pos, BlockState state) {
        super(RlcContent.DISPLAY_BE.get(), pos, state);
    }

    public String kind() { return "display"; }
    public String name() { return name; }
    /**
     * Joins the lines with " / " and strips formatting codes for a one-line summary.
     */
    public String summary() { return "«" + current.replace("|", " / ").replaceAll("§.", "") + "»"; }

    protected void writeConfig(CompoundTag tag) {
        tag.putString("name", name); tag.putString("default", defaultText);
    }
    protected void readConfig(CompoundTag tag) {
        name = cleanName(tag.getStringOr("name", ""), name);
        defaultText = clean(tag.getStringOr("default", ""), 256);
        // Clearing the cache forces a sign rewrite on the next update after a configuration
        // change.
        written = null;
    }
    public void writeStatus(CompoundTag tag) { tag.putString("shown", current); }

    /** The four sign lines: "|" separates lines explicitly, otherwise words wrap at
        15 visible characters. */
    static List<String> lines(String text) {
        List<String> out = new ArrayList<>();
        // A limit of -1 keeps trailing empty parts, so "A|" gives the lines "A" and "".
        String[] parts = text.split("\\|", -1);
        if (parts.length == 1) {
            StringBuilder line = new StringBuilder();
            for (String word : text.split(" ")) {
                int visible = line.toString().replaceAll("§.", "").length();
                // "HELLO WORLD AGAIN": after "HELLO WORLD" (11 visible), adding " AGAIN" would
                // reach 17 > 15, so that line closes. A single word longer than 15 is never split.
                if (visible > 0 && visible + 1 + word.replaceAll("§.", "").length() > LINE_CHARS) {
                    out.add(line.toString()); line = new StringBuilder();
                }
                if (!line.isEmpty()) line.append(' ');
                line.append(word);
            }
            out.add(line.toString());
        }
        else out.addAll(List.of(parts));
        while (out.size() < 4) out.add("");
        // Pads to four lines and drops any beyond the fourth.
        return out.subList(0, 4);
    }

    /** Writes the text onto both faces of every vanilla sign touching the panel. */
    private void writeSigns(ServerLevel level, BlockPos pos, String text) {
        List<Component> lines = new ArrayList<>();
        for (String line : lines(text)) lines.add(Component.literal(line));
        for (Direction d : Direction.values()) {
            BlockPos signPos = pos.relative(d);
            if (!(level.getBlockEntity(signPos) instanceof SignBlockEntity sign)) continue;
            for (SignTextSlot slot : SignTextSlot.values()) {
                SignText old = sign.getText(slot);
                // The same lines fill both the message and filtered arrays, and the sign's colour
                // and glow are kept.
                sign.setText(new SignText(lines, lines, old.getColor(), old.hasGlowingText()), slot);
            }
            sign.setChanged();
            BlockState signState = level.getBlockState(signPos);
            // UPDATE_ALL updates neighbours and sends the change to clients, so players see the new
            // text.
            level.sendBlockUpdated(signPos, signState, signState, Block.UPDATE_ALL);
        }
    }

    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        // Runs only on game ticks divisible by 5.
        if (!(state.getBlock() instanceof DisplayBlock block) || level.getGameTime() % 5 != 0) return;
        String driven = TechRegistry.drivenText(level, name);
        // With no driver, the default text goes through Condition.render with a lookup that
        // returns "" for every variable.
        current = driven != null ? driven : Condition.render(defaultText, null, v -> "");
        /* Lit while a driven text is shown */
        block.setPowered(level, pos, state, driven != null);
        TechRegistry.update(level, pos, name, "display", driven != null ? 1 : 0);
        /* Rewrite the signs only when the text changes (or now and then, for a sign
           placed since) */
        if (!current.equals(written) || level.getGameTime() % 40 == 0) {
            // Remembering what was written lets idle ticks skip the sign update.
            writeSigns(level, pos, current); written = current;
        }
    }

    @Override
    public void setRemoved() {
        // Unregisters this position, only on the server side.
        super.setRemoved(); if (level != null && !level.isClientSide()) TechRegistry.remove(level, worldPosition);
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded(); if (level != null && !level.isClientSide()) TechRegistry.remove(level, worldPosition);
    }
}
