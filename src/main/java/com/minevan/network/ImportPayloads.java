/*
 * Supports renaming a grafcet program's outside references before it is loaded into a block.
 * Open.create reads the program from a key's stored tag and checks each reference against
 * registered block names, nearby wireless channels and server variables. It packs the results into
 * one newline-joined string of name-tab-status rows for the client. Apply.handle reads the program
 * from the key again, rewrites the names the player chose through ProgramRefs.rename, and imports
 * the result into the grafcet block at pos. Both records carry pos and slot, so the reply refers
 * to the same block and key slot as the request.
 */
package com.minevan.network;

import com.minevan.block.RemoteAccess;
import com.minevan.block.RlcVariables;
import com.minevan.block.TechBlockEntity;
import com.minevan.block.TechRegistry;
import com.minevan.block.WirelessNetwork;
import com.minevan.grafcet.GrafcetProgram;
import com.minevan.grafcet.ProgramRefs;
import com.minevan.item.ProgramKeyItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Batch variable import: the server sends the program's external references (blocks,
 * channels, global variables) with a status for each; the player maps each to a
 * local name.
 */
public final class ImportPayloads {
    /**
     * Only a holder for the two nested payload records; it is never instantiated.
     */
    private ImportPayloads() {}

    /** Server → client: the references to resolve, {@code name<TAB>status} per line. */
    public record Open(BlockPos pos, String program, String names, int slot)
            implements CustomPacketPayload {
        /**
         * The id "rlc:import_open" is paired with STREAM_CODEC and a client handler in RlcNetwork.
         */
        public static final CustomPacketPayload.Type<Open> TYPE = new CustomPacketPayload.Type<>(
                Identifier.fromNamespaceAndPath("rlc", "import_open"));
        /**
         * The fields are encoded and decoded in the order pos, program, names, slot.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Open> STREAM_CODEC =
                StreamCodec.composite(
                        BlockPos.STREAM_CODEC, Open::pos,
                        ByteBufCodecs.STRING_UTF8, Open::program,
                        ByteBufCodecs.STRING_UTF8, Open::names,
                        ByteBufCodecs.VAR_INT, Open::slot,
                        Open::new);

        @Override public CustomPacketPayload.Type<Open> type() {
            return TYPE;
        }

        /**
         * stored is a key's program tag; a missing "config" compound or an unreadable "program"
         * gives the example program, so create always returns a payload.
         */
        public static Open create(ServerLevel level, BlockPos pos, CompoundTag stored, int slot) {
            GrafcetProgram program = stored.getCompoundOrEmpty("config")
                    .read("program", GrafcetProgram.CODEC).orElse(GrafcetProgram.example());
            // Registry names are lowercased as keys, so a reference matches a block only when it
            // is spelled in lowercase.
            Map<String, String> kinds = new HashMap<>();
            for (TechRegistry.Named named : TechRegistry.list(level)) {
                kinds.put(named.name().toLowerCase(Locale.ROOT), named.kind());
            }
            // Channel names here are keyed without the leading "@" that references use.
            Map<String, Integer> channels = WirelessNetwork.channelsNear(level, pos);
            RlcVariables vars = RlcVariables.get(level.getServer());
            List<String> rows = new ArrayList<>();
            for (String ref : ProgramRefs.references(program)) {
                String status;
                // The first matching branch wins: "@door" is "channel" if "door" is a nearby
                // channel and "channel_quiet" otherwise; a plain name is checked as a block before
                // a variable, so a name that is both is reported as "block:<kind>".
                if (ref.startsWith("@")) {
                    status = channels.containsKey(ref.substring(1)) ? "channel" : "channel_quiet";
                } else if (kinds.containsKey(ref)) {
                    status = "block:" + kinds.get(ref);
                } else if (vars.has(ref)) {
                    status = "variable";
                } else {
                    status = "missing";
                }
                rows.add(ref + "\t" + status);
            }
            // The program's display name comes from the stored "name" string and is empty if it is
            // absent.
            return new Open(pos, stored.getStringOr("name", ""), String.join("\n", rows), slot);
        }
    }

    /** Client → server: old name → new name rewrites for the carried program, as a tag. */
    public record Apply(BlockPos pos, CompoundTag renames, int slot)
            implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Apply> TYPE = new CustomPacketPayload.Type<>(
                Identifier.fromNamespaceAndPath("rlc", "import_apply"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Apply> STREAM_CODEC =
                StreamCodec.composite(
                        BlockPos.STREAM_CODEC, Apply::pos,
                        ByteBufCodecs.COMPOUND_TAG, Apply::renames,
                        ByteBufCodecs.VAR_INT, Apply::slot,
                        Apply::new);

        @Override public CustomPacketPayload.Type<Apply> type() {
            return TYPE;
        }

        /**
         * Every check below fails silently: the player gets no message and nothing changes.
         */
        public static void handle(Apply payload, ServerPlayer player) {
            ServerLevel level = player.level();
            ItemStack key = ProgramKeyItem.inSlot(player, payload.slot());
            CompoundTag stored = key.isEmpty() ? null : ProgramKeyItem.program(key);
            // Both the key's program and the target block must be of kind "grafcet". The player
            // must have remote access to pos, and isLoaded is checked before getBlockEntity.
            if (stored == null || !stored.getStringOr("kind", "").equals("grafcet")
                    || !RemoteAccess.allowed(player, payload.pos())
                    || !level.isLoaded(payload.pos())
                    || !(level.getBlockEntity(payload.pos()) instanceof TechBlockEntity be)
                    || !be.kind().equals("grafcet")) {
                return;
            }
            // Old names are lowercased to match the lowercase form used for lookups. If two keys
            // differ only in case, whichever is iterated last wins, and a non-string value maps to
            // "".
            Map<String, String> renames = new HashMap<>();
            for (String old : payload.renames().keySet()) {
                renames.put(old.toLowerCase(Locale.ROOT),
                        payload.renames().getStringOr(old, ""));
            }
            // The config is copied, so rewriting it leaves the tag stored on the key unchanged.
            CompoundTag config = stored.getCompoundOrEmpty("config").copy();
            GrafcetProgram program = config.read("program", GrafcetProgram.CODEC)
                    .orElse(GrafcetProgram.example());
            // The renamed program replaces "program" in the copied config, and the block imports
            // that whole config.
            config.store("program", GrafcetProgram.CODEC, ProgramRefs.rename(program, renames));
            be.importConfig(level, player, config);
            // Success is shown as a green overlay message naming the grafcet kind.
            player.sendOverlayMessage(Component.translatable("rlc.key.loaded",
                    Component.translatable("rlc.kind.grafcet"))
                    .withStyle(ChatFormatting.GREEN));
        }
    }
}
