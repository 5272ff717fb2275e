// Stand-in for the game's LocalPlayer.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** The client side of the logged-in player: in the client level, sharing the server player's inventory. */
public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, GameProfile profile, Inventory inventory) {
        super(level, profile, inventory);
    }
}
