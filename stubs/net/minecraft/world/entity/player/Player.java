// Stand-in for the game's Player.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A player, on either side. The client's player is made with the server player's profile and
 * inventory, so both see the same items.
 */
public class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory;
    private final List<Component> overlayMessages = new ArrayList<>();
    private boolean creative;
    /** Experience points received (giveExperiencePoints). */
    public int totalExperience;

    public Player(Level level, GameProfile profile, Inventory inventory) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        this.inventory = inventory;
        setUUID(profile.id());
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return inventory.getItem(slot(hand));
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(slot(hand), stack);
    }

    private static int slot(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? Inventory.MAIN_HAND_SLOT : Inventory.OFF_HAND_SLOT;
    }

    public boolean isCreative() {
        return creative;
    }

    /** Host hook: creative or survival. */
    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    /** A message over the hotbar; recorded in overlayMessages(). */
    public void sendOverlayMessage(Component message) {
        overlayMessages.add(message);
    }

    /** Host hook: the overlay messages sent to this player, oldest first. */
    public List<Component> overlayMessages() {
        return overlayMessages;
    }

    public void giveExperiencePoints(int points) {
        totalExperience += points;
    }
}
