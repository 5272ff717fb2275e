package com.minevan.item;

import com.minevan.block.RlcContent;
import com.minevan.block.TechBlockEntity;
import com.minevan.network.OverviewPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Tablet: holds a list of tech-block global positions ({@link RlcContent#LINKS}),
 * gathered by crouch-right-clicking each block (re-click a linked block to
 * unlink it). Right-clicking opens the overview of the linked blocks.
 */
public class TabletItem extends Item {
    /** Maximum linked blocks per tablet. */
    public static final int MAX_LINKS = 32;

    public TabletItem(Properties properties) {
        super(properties);
    }

    /** The linked block positions held by this tablet. */
    public static List<GlobalPos> links(ItemStack stack) {
        // With no component this is an immutable empty list, so callers copy it before changing
        // it.
        return stack.getOrDefault(RlcContent.LINKS.get(), List.of());
    }

    /** True while this block is linked. */
    public static boolean isLinked(ItemStack stack, GlobalPos pos) {
        return links(stack).contains(pos);
    }

    /** Crouch + right-click a tech block to add (or, if already linked, remove) it from the tablet. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        Level level = context.getLevel();
        // Other clicks return PASS so ordinary item use proceeds. Both sides check the block, so
        // they agree on SUCCESS.
        if (player != null && player.isShiftKeyDown() && level.getBlockEntity(context.getClickedPos()) instanceof TechBlockEntity) {
            if (!level.isClientSide()) {
                ItemStack stack = context.getItemInHand();
                // The dimension is part of the key, so equal coordinates in two dimensions are
                // separate links. immutable() keeps the stored position from following a mutable
                // clicked position.
                GlobalPos target = GlobalPos.of(level.dimension(), context.getClickedPos().immutable());
                List<GlobalPos> links = new ArrayList<>(links(stack));
                // Removal is tried first, so a linked block can still be unlinked when the tablet
                // is full.
                if (links.remove(target)) {
                    player.sendOverlayMessage(Component.translatable("rlc.tablet.unlinked"));
                } else if (links.size() >= MAX_LINKS) {
                    player.sendOverlayMessage(Component.translatable("rlc.tablet.full", MAX_LINKS));
                } else {
                    links.add(target);
                    player.sendOverlayMessage(Component.translatable("rlc.tablet.linked", links.size()));
                }
                // Written back even when nothing changed, such as when the tablet is full.
                stack.set(RlcContent.LINKS.get(), List.copyOf(links));
            }
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    /** Right-click: open the overview for the linked blocks. */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Only the server sends the overview; the client just returns SUCCESS. Links are sent as
        // stored, without rechecking the blocks.
        if (level instanceof ServerLevel server && player instanceof ServerPlayer sp) {
            PacketDistributor.sendToPlayer(sp,
                    OverviewPayload.tablet(server, links(player.getItemInHand(hand))));
        }
        return InteractionResult.SUCCESS;
    }
}
