// Stand-in for the game's ClientboundStopSoundPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

/** Stops the named sound in that source on the client. */
public record ClientboundStopSoundPacket(Identifier name, SoundSource source)
        implements Packet<ClientGamePacketListener> {
}
