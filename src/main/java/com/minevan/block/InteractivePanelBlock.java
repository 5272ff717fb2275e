/*
 * Handles right-clicks on a panel by checking the role string given at construction, first in
 * useItemOn for items held in hand and then in useWithoutItem for empty-handed use. Each method
 * acts only in a few role-specific cases and otherwise hands the click to PanelBlock. A break out
 * of the role switch is how a case opts into the panel's default handling.
 */
package com.minevan.block;

import com.minevan.client.ClientAccess;
import com.minevan.item.BadgeItem;
import com.minevan.network.OverviewPayload;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Panel block with its own right-click use depending on its role: keypad,
 * badge reader, screen or console.
 */
public class InteractivePanelBlock extends PanelBlock {
	/**
	 * Compared by exact string; any role not matched below gets only the inherited panel
	 * behaviour.
	 */
	private final String role;

	public InteractivePanelBlock(BlockBehaviour.Properties properties,
			BiFunction<BlockPos, BlockState, BlockEntity> factory, boolean emits, String role) {
		super(properties, factory, emits, false);
		this.role = role;
	}

	@Override
	protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
			BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
		// A badge reader reads a badge; a dye recolors a screen.
		if (role.equals("badge_reader") && stack.getItem() instanceof BadgeItem) {
			// Only the server, with an AccessBlockEntity present, reads the badge, but both sides
			// return SUCCESS so the click is consumed either way.
			if (level instanceof ServerLevel server && player instanceof ServerPlayer sp
					&& level.getBlockEntity(pos) instanceof AccessBlockEntity access) {
				var id = BadgeItem.badgeName(stack);
				// A badge with a blank name only shows a message and is never passed to the
				// reader.
				if (id.isBlank()) sp.sendOverlayMessage(Component.translatable("rlc.badge.no_id"));
				else access.readBadge(server, sp, id);
			}
			return InteractionResult.SUCCESS;
		}
		// Null when the held item carries no dye, which sends screens to the default handling.
		var dye = stack.get(DataComponents.DYE);
		if (role.equals("screen") && dye != null) {
			if (!level.isClientSide() && level.getBlockEntity(pos) instanceof ScreenBlockEntity screen) {
				screen.setColor(dye);
			}
			return InteractionResult.SUCCESS;
		}
		return super.useItemOn(stack, state, level, pos, player, hand, hitResult);
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
			Player player, BlockHitResult hitResult) {
		// Shift-click by someone allowed to configure falls through to the panel's settings.
		boolean settings = player.isShiftKeyDown() && TechBlock.mayConfigure(player, level, pos);
		switch (role) {
			case "keypad" -> {
				if (settings) break;
				if (level.isClientSide()) ClientAccess.openKeypad(pos);
				return InteractionResult.SUCCESS;
			}
			case "badge_reader" -> {
				// Configurers and creative players fall through to the panel's settings.
				if (settings || player.isCreative()) break;
				if (!level.isClientSide())
					player.sendOverlayMessage(Component.translatable("rlc.access.need_badge"));
				return InteractionResult.SUCCESS;
			}
			case "console" -> {
				if (settings) break;
				// The client just reports success; the permission check and the overview packet
				// happen on the server.
				if (level.isClientSide()) return InteractionResult.SUCCESS;
				// Checked again because a non-sneaking click reaches here without the earlier
				// check.
				if (!TechBlock.mayConfigure(player, level, pos))
					player.sendOverlayMessage(Component.translatable("rlc.locked"));
				else if (player instanceof ServerPlayer sp)
					PacketDistributor.sendToPlayer(sp, OverviewPayload.console((ServerLevel) level, pos));
				return InteractionResult.SUCCESS_SERVER;
			}
		}
		// Reached through a break or by any other role, including screen.
		return super.useWithoutItem(state, level, pos, player, hitResult);
	}
}
