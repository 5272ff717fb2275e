// Stand-in for NeoForge's Dist.
package net.neoforged.api.distmarker;

/** The side a class is meant for; this host is both, so every side is loaded. */
public enum Dist {
    CLIENT
}
