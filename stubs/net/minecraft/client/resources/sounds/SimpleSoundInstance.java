// Stand-in for the game's SimpleSoundInstance.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

/** A sound to play on the client, with its pitch and volume. */
public record SimpleSoundInstance(SoundEvent sound, float pitch, float volume) {
    /** A user-interface sound (heard the same everywhere). */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound, pitch, volume);
    }
}
