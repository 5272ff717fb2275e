// Stand-in for the game's InteractionResult.
package net.minecraft.world;

/** Outcome of a use: SUCCESS (both sides), SUCCESS_SERVER, FAIL, PASS, or TRY_WITH_EMPTY_HAND (go on to useWithoutItem). */
public enum InteractionResult {
    SUCCESS,
    SUCCESS_SERVER,
    FAIL,
    PASS,
    TRY_WITH_EMPTY_HAND
}
