// Stand-in for the game's HolderLookup.
package net.minecraft.core;

public interface HolderLookup {
    /** Access to the registries while saving and loading; the stand-in's saves need none. */
    interface Provider {
    }
}
