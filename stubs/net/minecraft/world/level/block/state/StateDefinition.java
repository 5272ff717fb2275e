// Stand-in for the game's StateDefinition.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

/**
 * All states of one owner, built up front as every combination of its properties' values, so each
 * combination exists once (interned): looking a combination up always gives the same object.
 */
public final class StateDefinition<O, S> {
    private final List<Property<?>> properties;
    private final Map<List<Comparable<?>>, S> states = new LinkedHashMap<>();

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        this.properties = List.copyOf(properties);
        List<List<Comparable<?>>> combos = new ArrayList<>();
        combos.add(List.of());
        for (Property<?> property : properties) {
            List<List<Comparable<?>>> next = new ArrayList<>();
            for (List<Comparable<?>> combo : combos) {
                for (Comparable<?> value : property.getPossibleValues()) {
                    List<Comparable<?>> longer = new ArrayList<>(combo);
                    longer.add(value);
                    next.add(List.copyOf(longer));
                }
            }
            combos = next;
        }
        for (List<Comparable<?>> combo : combos) {
            Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
            for (int i = 0; i < this.properties.size(); i++) values.put(this.properties.get(i), combo.get(i));
            states.put(combo, factory.create(owner, values, this));
        }
    }

    /** The first state (every property at its first value). */
    public S any() { return states.values().iterator().next(); }

    /** The interned state holding these values, in property order. */
    S lookup(List<Comparable<?>> values) { return states.get(values); }

    /** Builds one state of a definition. */
    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values, StateDefinition<O, S> definition);
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) { this.owner = owner; }

        public Builder<O, S> add(Property<?>... added) {
            for (Property<?> property : added) {
                for (Property<?> known : properties) {
                    if (known.getName().equals(property.getName()))
                        throw new IllegalArgumentException("Duplicate property " + property.getName());
                }
                properties.add(property);
            }
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
