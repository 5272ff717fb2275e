// Stand-in for the game's LootParams.
package net.minecraft.world.level.storage.loot;

/** Loot context; the mod's getDrops ignores it. */
public final class LootParams {
    private LootParams() {}

    public static class Builder {
    }
}
