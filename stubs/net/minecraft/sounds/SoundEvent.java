// Stand-in for the game's SoundEvent.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** A sound, named by its id. */
public record SoundEvent(Identifier location) {
    /** A sound heard at a range that follows its volume. */
    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location);
    }
}
