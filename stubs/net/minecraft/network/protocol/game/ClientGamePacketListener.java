// Stand-in for the game's ClientGamePacketListener.
package net.minecraft.network.protocol.game;

/** The client side of the game connection. */
public interface ClientGamePacketListener {
}
