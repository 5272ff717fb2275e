// Stand-in for the game's Fluid.
package net.minecraft.world.level.material;

import javax.annotation.Nullable;

import net.minecraft.tags.TagKey;

/** A kind of fluid: its tag (water or lava) and whether it is a source. */
public final class Fluid {
    @Nullable
    private final TagKey<Fluid> tag;
    private final boolean source;
    private final FluidState defaultState;

    Fluid(@Nullable TagKey<Fluid> tag, boolean source) {
        this.tag = tag;
        this.source = source;
        this.defaultState = new FluidState(this);
    }

    public FluidState defaultFluidState() { return defaultState; }

    boolean isSource() { return source; }

    boolean is(TagKey<Fluid> other) { return tag != null && tag.equals(other); }
}
