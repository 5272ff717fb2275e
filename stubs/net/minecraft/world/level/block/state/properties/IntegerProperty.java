// Stand-in for the game's IntegerProperty.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;

public final class IntegerProperty extends Property<Integer> {
    private IntegerProperty(String name, List<Integer> values) {
        super(name, values);
    }

    /** Values min..max inclusive. */
    public static IntegerProperty create(String name, int min, int max) {
        // Unlike this, the game rejects min < 0 or max ≤ min.
        List<Integer> values = new ArrayList<>();
        for (int i = min; i <= max; i++) values.add(i);
        return new IntegerProperty(name, values);
    }
}
