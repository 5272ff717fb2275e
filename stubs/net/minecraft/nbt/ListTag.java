// Stand-in for the game's ListTag.
package net.minecraft.nbt;

import java.util.ArrayList;

/** An ordered list of tags. */
public final class ListTag extends ArrayList<Tag> implements Tag {
    public static final byte ID = 9;

    @Override
    public byte getId() {
        return ID;
    }

    @Override
    public ListTag copy() {
        ListTag out = new ListTag();
        for (Tag t : this) out.add(t.copy());
        return out;
    }
}
