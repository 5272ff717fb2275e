package com.minevan.block;

import com.minevan.grafcet.GrafcetProgram;
import com.minevan.grafcet.ProgramRefs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.UnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;

/**
 * Renames a cloned selection together: every block whose config names {@code old}
 * becomes {@code old_suffix}, so the copied system is a coherent, separate network.
 * References (a display's {@code source}, a channel's {@code channel}) are
 * renamed in the same pass, so pasted mirrors keep pointing at their copied block.
 */
public final class NameIsolation {
    private NameIsolation() {}

    /** Grafcets and consoles name no live value, so neither claims a rename. */
    private static boolean namesSomething(TechBlockEntity be) {
        return !be.kind().equals("grafcet") && !be.kind().equals("console");
    }

    public static int isolate(ServerLevel level, Collection<BlockPos> positions, String suffix) {
        // Only tech block entities in the selection take part; other positions are ignored. The
        // return value counts the ones reconfigured.
        List<TechBlockEntity> blocks = new ArrayList<>();
        for (BlockPos pos : positions) {
            if (level.getBlockEntity(pos) instanceof TechBlockEntity be) blocks.add(be);
        }

        Map<String, String> renames = new HashMap<>(); // lowercased key -> original case
        // References found inside programs and templates are only recorded. With no original case
        // stored, their new name is built from the key itself.
        UnaryOperator<String> collect = k -> { renames.putIfAbsent(k, null); return null; };
        // The first pass collects every name and reference in the whole selection before anything
        // is renamed. A reference therefore gets the same new name as the block it points at,
        // whichever is visited first.
        for (TechBlockEntity be : blocks) {
            CompoundTag tag = be.exportConfig();
            if (namesSomething(be)) note(renames, tag.getStringOr("name", ""), false);
            // A source is renamed even when no selected block carries that name.
            note(renames, tag.getStringOr("source", ""), false);
            note(renames, tag.getStringOr("channel", ""), true);
            tag.read("program", GrafcetProgram.CODEC)
                    .ifPresent(p -> ProgramRefs.rename(p, collect));
            ProgramRefs.renameTemplate(tag.getStringOr("default", ""), collect);
        }
        // Channel keys carry an @ prefix that the new name drops; everything
        // carrying a namespace stays untouched.
        renames.replaceAll((k, o) -> {
            String bare = k.startsWith("@") ? k.substring(1) : k;
            // With suffix "b", name "Pump" becomes "Pump_b" and channel "Bus" (key "@bus") becomes
            // "Bus_b". "mod:level" maps to null and keeps its text.
            return bare.contains(":") ? null : (o != null ? o : bare) + "_" + suffix;
        });
        // Names not collected above look up null, which replace treats as "leave unchanged".
        UnaryOperator<String> rename = renames::get;

        for (TechBlockEntity be : blocks) {
            CompoundTag tag = be.exportConfig();
            if (namesSomething(be)) replace(tag, "name", false, rename);
            replace(tag, "source", false, rename);
            replace(tag, "channel", true, rename);
            tag.read("program", GrafcetProgram.CODEC)
                    .ifPresent(p -> tag.store("program", GrafcetProgram.CODEC,
                            ProgramRefs.rename(p, rename)));
            if (tag.contains("default"))
                tag.putString("default", ProgramRefs.renameTemplate(
                        tag.getStringOr("default", ""), rename));
            // The whole rewritten config is applied at once, including to grafcets and consoles
            // whose own name was left alone.
            be.reconfigure(tag);
        }
        return blocks.size();
    }

    private static void note(Map<String, String> into, String name, boolean channel) {
        // Later notes overwrite earlier ones, so the last spelling seen sets the case of the new
        // name. Blank names are skipped.
        if (!name.isBlank()) into.put((channel ? "@" : "") + name.strip().toLowerCase(Locale.ROOT),
                name.strip());
    }

    private static void replace(CompoundTag tag, String key, boolean channel, UnaryOperator<String> to) {
        String value = tag.getStringOr(key, "");
        if (value.isBlank()) return;
        // Builds the key the same way note does, so a channel only ever matches a channel key.
        String renamed = to.apply((channel ? "@" : "") + value.strip().toLowerCase(Locale.ROOT));
        if (renamed != null) tag.putString(key, renamed);
    }
}
