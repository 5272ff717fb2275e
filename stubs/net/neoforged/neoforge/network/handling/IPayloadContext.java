// Stand-in for NeoForge's IPayloadContext.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/** What a payload handler knows of its delivery: the player on the receiving side. */
public interface IPayloadContext {
    Player player();
}
