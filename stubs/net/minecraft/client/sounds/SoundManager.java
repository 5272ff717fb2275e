// Stand-in for the game's SoundManager.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.Identifier;

/** Records the sounds the client plays instead of playing them. */
public class SoundManager {
    private final List<SimpleSoundInstance> played = new ArrayList<>();

    public void play(SimpleSoundInstance sound) {
        played.add(sound);
    }

    /** Host hook: every sound played so far, oldest first (a test may clear it). */
    public List<SimpleSoundInstance> played() {
        return played;
    }

    /**
     * Sound ids the client knows from its resource packs beyond the registered sound events; the
     * stand-in loads no sound resources, so there are none.
     */
    public Collection<Identifier> getAvailableSounds() {
        return List.of();
    }
}
