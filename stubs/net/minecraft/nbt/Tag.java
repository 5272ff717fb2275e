// Stand-in for the game's Tag.
package net.minecraft.nbt;

/** One NBT value; each kind has a type id used by the byte form (ByteBufCodecs.COMPOUND_TAG). */
public interface Tag {
    byte getId();

    Tag copy();
}
