// Stand-in for the game's StringRepresentable.
package net.minecraft.util;

/** A value with a lower-case name used in saves and block state properties. */
public interface StringRepresentable {
    String getSerializedName();
}
