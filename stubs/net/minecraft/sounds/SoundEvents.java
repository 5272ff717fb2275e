// Stand-in for the game's SoundEvents.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** The vanilla sounds the mod names (by field, or by id like the sound block's default bell). */
public final class SoundEvents {
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_BASS = register("block.note_block.bass");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_BELL = register("block.note_block.bell");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_BIT = register("block.note_block.bit");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_CHIME = register("block.note_block.chime");

    private SoundEvents() {
    }

    /** Called by BuiltInRegistries so the sounds are registered (class initialisation does it). */
    public static void bootstrap() {
    }

    private static Holder.Reference<SoundEvent> register(String path) {
        Identifier id = Identifier.withDefaultNamespace(path);
        BuiltInRegistries.SOUND_EVENT.register(id, SoundEvent.createVariableRangeEvent(id));
        return BuiltInRegistries.SOUND_EVENT.get(id).orElseThrow();
    }
}
