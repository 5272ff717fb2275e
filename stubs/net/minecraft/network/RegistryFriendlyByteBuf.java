// Stand-in for the game's RegistryFriendlyByteBuf.
package net.minecraft.network;

/** The buffer payloads are written to; the stand-in has no registry data to add. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
