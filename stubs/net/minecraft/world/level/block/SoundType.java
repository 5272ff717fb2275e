// Stand-in for the game's SoundType.
package net.minecraft.world.level.block;

/** The sound set of a block; only its name is kept. */
public final class SoundType {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType WOOD = new SoundType("wood");

    private final String name;

    private SoundType(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
