// Stand-in for the game's Packet.
package net.minecraft.network.protocol;

/** A vanilla packet for a listener of type T; the stand-in records packets, it does not send bytes. */
public interface Packet<T> {
}
