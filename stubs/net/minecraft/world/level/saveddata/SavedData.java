// Stand-in for the game's SavedData.
package net.minecraft.world.level.saveddata;

/** World data kept in a level's DimensionDataStorage; dirty once changed. */
public abstract class SavedData {
    private boolean dirty;

    public void setDirty() { setDirty(true); }

    public void setDirty(boolean dirty) { this.dirty = dirty; }
}
