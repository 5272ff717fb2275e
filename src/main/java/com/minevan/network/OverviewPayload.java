/*
 * Builds the data for the console and tablet overview screens. console lists every indexed block
 * except consoles; tablet lists the positions linked on a tablet. Both format one row per block
 * through row and wrap the rows with common. common adds the server variables, the registered
 * names and the level's dimension to one tag. The console flag and source tell the client which
 * screen asked, and the tablet uses BlockPos.ZERO as its source.
 */
package com.minevan.network;

import com.minevan.block.RlcVariables;
import com.minevan.block.TechBlockEntity;
import com.minevan.block.TechIndex;
import com.minevan.block.TechRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;

/** Server → client: everything an overview list needs, as flat tab-joined tables. */
public record OverviewPayload(boolean console, BlockPos source, CompoundTag data)
        implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<OverviewPayload> TYPE = new CustomPacketPayload.Type<>(
            Identifier.fromNamespaceAndPath("rlc", "overview"));
    public static final StreamCodec<RegistryFriendlyByteBuf, OverviewPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL, OverviewPayload::console,
                    BlockPos.STREAM_CODEC, OverviewPayload::source,
                    ByteBufCodecs.COMPOUND_TAG, OverviewPayload::data,
                    OverviewPayload::new);

    @Override public CustomPacketPayload.Type<OverviewPayload> type() {
        return TYPE;
    }

    /**
     * Each row has four tab-separated columns, e.g. a lamp named a at (10, 64, -3) in state on
     * gives "10 64 -3", "lamp", "a", "on"; tabs inside name and state become spaces so the column
     * count holds.
     */
    private static String row(BlockPos pos, String kind, String name, String state) {
        return pos.getX() + " " + pos.getY() + " " + pos.getZ()
                + "\t" + kind
                + "\t" + name.replace('\t', ' ')
                + "\t" + state.replace('\t', ' ');
    }

    /**
     * The tag has four string keys: "rows", "variables" as name-tab-value lines, "values" as
     * name-tab-kind-tab-shown lines, and "dimension"; an empty list yields an empty string.
     */
    private static CompoundTag common(ServerLevel level, List<String> rows) {
        CompoundTag tag = new CompoundTag();
        tag.putString("rows", String.join("\n", rows));
        List<String> vars = new ArrayList<>();
        for (Map.Entry<String, Integer> e : RlcVariables.get(level.getServer()).all().entrySet()) {
            vars.add(e.getKey() + "\t" + e.getValue());
        }
        tag.putString("variables", String.join("\n", vars));
        List<String> values = new ArrayList<>();
        for (TechRegistry.Named named : TechRegistry.list(level)) {
            values.add(named.name() + "\t" + named.kind() + "\t" + named.shown());
        }
        tag.putString("values", String.join("\n", values));
        tag.putString("dimension", level.dimension().identifier().toString());
        return tag;
    }

    public static OverviewPayload console(ServerLevel level, BlockPos console) {
        List<String> rows = new ArrayList<>();
        // Console blocks themselves are left out of a console's list.
        for (TechBlockEntity be : TechIndex.in(level)) {
            if (!be.kind().equals("console")) {
                rows.add(row(be.getBlockPos(), be.kind(), be.name(), be.summary()));
            }
        }
        return new OverviewPayload(true, console, common(level, rows));
    }

    public static OverviewPayload tablet(ServerLevel level, List<GlobalPos> links) {
        List<String> rows = new ArrayList<>();
        for (GlobalPos link : links) {
            // A link in another dimension shows that dimension's id in the name column. A link
            // that is unloaded or not a tech block shows kind "?" and a bare cross.
            if (link.dimension() != level.dimension()) {
                rows.add(row(link.pos(), "?",
                        link.dimension().identifier().toString(), "\u2715 other dimension"));
            } else if (!level.isLoaded(link.pos())
                    || !(level.getBlockEntity(link.pos()) instanceof TechBlockEntity be)) {
                rows.add(row(link.pos(), "?", "", "\u2715"));
            } else {
                rows.add(row(link.pos(), be.kind(), be.name(), be.summary()));
            }
        }
        // A tablet has no source block, so BlockPos.ZERO fills that field.
        return new OverviewPayload(false, BlockPos.ZERO, common(level, rows));
    }
}
