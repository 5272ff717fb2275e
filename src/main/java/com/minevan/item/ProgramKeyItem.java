package com.minevan.item;

import com.minevan.block.RlcContent;
import com.minevan.block.TechBlock;
import com.minevan.block.TechBlockEntity;
import com.minevan.grafcet.GrafcetProgram;
import com.minevan.network.ImportPayloads;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Program key: carries one block's exported configuration (kind, name and
 * config), which can be loaded onto another block of the same kind.
 */
public class ProgramKeyItem extends Item {
    public ProgramKeyItem(Properties properties) {
        super(properties);
    }

    /** The stored program, or null when the key is blank. */
    public static CompoundTag program(ItemStack stack) {
        // The component holds the whole tag written by write(): kind, name and config.
        return stack.get(RlcContent.PROGRAM.get());
    }

    /** Use onto a tech block: loads a written key, saves onto a blank key or when sneaking. */
    public static void useOnTech(ItemStack stack, ServerLevel level, ServerPlayer player, TechBlockEntity be) {
        // The lock is checked before both branches, so a locked block can be neither read onto a
        // key nor overwritten from one.
        if (!TechBlock.mayConfigure(player, level, be.getBlockPos())) {
            player.sendOverlayMessage(Component.translatable("rlc.locked"));
            return;
        }
        // Sneaking with a written key overwrites it with this block's config. Slot -1 marks the
        // key as the one in hand.
        if (program(stack) != null && !player.isShiftKeyDown()) load(stack, -1, level, player, be);
        else save(stack, player, be);
    }

    /** Stores the block's configuration (its {@code exportConfig}) onto the key. */
    public static void save(ItemStack stack, ServerPlayer player, TechBlockEntity be) {
        write(stack, be);
        player.sendOverlayMessage(Component.translatable("rlc.key.copied", label(be.kind(), be.name())).withStyle(ChatFormatting.AQUA));
    }

    /** Pours the key's configuration onto the block, kind permitting. */
    public static void load(ItemStack stack, int slot, ServerLevel level, ServerPlayer player, TechBlockEntity be) {
        CompoundTag stored = program(stack);
        if (stored == null) {
            player.sendOverlayMessage(Component.translatable("rlc.key.blank").withStyle(ChatFormatting.RED));
            return;
        }
        // A tag without a kind reads as "". Any kind mismatch stops here, before the block's
        // config is touched.
        String kind = stored.getStringOr("kind", "");
        if (!kind.equals(be.kind())) {
            player.sendOverlayMessage(Component.translatable("rlc.key.wrong_kind",
                    Component.translatable("rlc.kind." + kind), Component.translatable("rlc.kind." + be.kind()))
                    .withStyle(ChatFormatting.RED));
            return;
        }
        // A Grafcet import goes through the client-side import screen.
        if (kind.equals("grafcet")) {
            // Nothing is applied here. The client receives the stored tag and the slot, and inSlot
            // treats -1 as a held key.
            PacketDistributor.sendToPlayer(player,
                    ImportPayloads.Open.create(level, be.getBlockPos(), stored, slot));
        } else {
            // A tag without "config" is imported as an empty compound.
            be.importConfig(level, player, stored.getCompoundOrEmpty("config"));
            player.sendOverlayMessage(Component.translatable("rlc.key.loaded",
                    label(kind, stored.getStringOr("name", ""))).withStyle(ChatFormatting.GREEN));
        }
    }

    private static Component label(String kind, String name) {
        Component k = Component.translatable("rlc.kind." + kind);
        // A blank name shows the kind alone; otherwise the name follows in guillemets.
        return name.isBlank() ? k : k.copy().append(" \u00ab" + name + "\u00bb");
    }

    /**
     * Stores {@code kind}, the device {@code name} and the complete {@code config}
     * tree (via {@code exportConfig}) on the key, and describes them in the lore.
     */
    private static void write(ItemStack stack, TechBlockEntity be) {
        CompoundTag tag = new CompoundTag();
        tag.putString("kind", be.kind());
        tag.putString("name", be.name());
        // The same exported compound is both stored on the key and read for the lore below.
        CompoundTag config = be.exportConfig();
        tag.put("config", config);
        stack.set(RlcContent.PROGRAM.get(), tag);

        // Device in the lore; for a Grafcet also the program size, decoded from the stored program.
        List<Component> lore = new ArrayList<>();
        lore.add(Component.translatable("rlc.key.lore_kind", label(be.kind(), be.name())).withStyle(ChatFormatting.AQUA));
        if (be.kind().equals("grafcet")) {
            // The size line is added only when the stored program decodes; otherwise the lore
            // simply omits it. The counts are of the decoded, unsanitized lists.
            config.read("program", GrafcetProgram.CODEC).ifPresent(p ->
                    lore.add(Component.translatable("rlc.key.lore_size", p.steps().size(), p.transitions().size())
                            .withStyle(ChatFormatting.GRAY)));
        }
        lore.add(Component.translatable("rlc.key.lore_use").withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        stack.set(DataComponents.LORE, new ItemLore(lore));
    }

    /**
     * Erases the key back to blank: removes its {@code program} payload and
     * restores the generic lore.
     */
    public static void erase(ItemStack stack, Player player) {
        // With the component gone, program() returns null and the key behaves as blank everywhere.
        stack.remove(RlcContent.PROGRAM.get());
        stack.set(DataComponents.LORE, new ItemLore(List.of(
                Component.translatable("rlc.lore.program_key").withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC))));
        player.sendOverlayMessage(Component.translatable("rlc.key.erased"));
    }

    /** Shift + right-clicking erases a written key back to blank. */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.isShiftKeyDown() && program(stack) != null) {
            // Erasing runs only on the server; the client still returns SUCCESS so both sides
            // agree the use was consumed.
            if (!level.isClientSide()) erase(stack, player);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    /// The key in inventory {@code slot} when that holds one, else EMPTY.
    /// {@code slot < 0} asks for a key held in either hand.
    public static ItemStack inSlot(Player player, int slot) {
        if (slot < 0) return held(player);
        // A slot past the inventory size yields EMPTY instead of throwing. Negative slots are
        // handled above.
        ItemStack stack = slot < player.getInventory().getContainerSize()
                ? player.getInventory().getItem(slot) : ItemStack.EMPTY;
        return stack.getItem() instanceof ProgramKeyItem ? stack : ItemStack.EMPTY;
    }

    /**
     * The key held in either hand (main hand first), else EMPTY.
     */
    public static ItemStack held(Player player) {
        // values() lists MAIN_HAND before OFF_HAND, which gives the main-hand priority.
        for (InteractionHand hand : InteractionHand.values()) {
            if (player.getItemInHand(hand).getItem() instanceof ProgramKeyItem)
                return player.getItemInHand(hand);
        }
        return ItemStack.EMPTY;
    }
}
