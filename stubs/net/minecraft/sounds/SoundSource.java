// Stand-in for the game's SoundSource.
package net.minecraft.sounds;

/** The volume slider a sound belongs to. */
public enum SoundSource {
    RECORDS,
    BLOCKS
}
