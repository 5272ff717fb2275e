// Stand-in for the game's BlockState.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

/** One interned combination of a block's property values, plus public doors to the block's behaviour. */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<Block, BlockState> definition;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values, StateDefinition<Block, BlockState> definition) {
        this.block = block;
        this.values = Collections.unmodifiableMap(values);
        this.definition = definition;
    }

    public Block getBlock() { return block; }

    public boolean is(Block other) { return block == other; }

    public boolean isAir() { return ((BlockBehaviour) block).isAirBlock(); }

    /** Air and liquids give way to a placed block. */
    public boolean canBeReplaced() { return ((BlockBehaviour) block).isReplaceable(); }

    public boolean hasProperty(Property<?> property) { return values.containsKey(property); }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null)
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        @SuppressWarnings("unchecked")
        T typed = (T) value;
        return typed;
    }

    /** The interned state with this one value changed; the same instance when the value is unchanged. */
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        Comparable<?> current = values.get(property);
        if (current == null)
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this);
        if (current.equals(value)) return this;
        if (!property.getPossibleValues().contains(value))
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + this);
        List<Comparable<?>> key = new ArrayList<>(values.size());
        for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet())
            key.add(e.getKey() == property ? value : e.getValue());
        return definition.lookup(key);
    }

    public int getLightEmission() { return ((BlockBehaviour) block).lightEmission(this); }

    public FluidState getFluidState() { return block.getFluidState(this); }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return block.getCollisionShape(this, level, pos); }

    /**
     * This reads the collision flag and ignores level and pos, whereas the game checks whether the
     * collision shape really fills the cube.
     */
    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) { return ((BlockBehaviour) block).hasFullCollision(); }

    /** A full solid block that is no signal source: it passes on the direct signal it receives. */
    public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) {
        // The game takes this from a per-block predicate whose default is only a full collision
        // cube, without the signal source check made here.
        return ((BlockBehaviour) block).hasFullCollision() && !isSignalSource();
    }

    public boolean isSignalSource() { return block.isSignalSource(this); }

    public int getSignal(BlockGetter level, BlockPos pos, Direction direction) {
        return block.getSignal(this, level, pos, direction);
    }

    public int getDirectSignal(BlockGetter level, BlockPos pos, Direction direction) {
        return block.getDirectSignal(this, level, pos, direction);
    }

    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return block.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public float getDestroyProgress(Player player, BlockGetter level, BlockPos pos) {
        return block.getDestroyProgress(this, player, level, pos);
    }

    public void handleNeighborChanged(Level level, BlockPos pos, Block neighbor, Orientation orientation, boolean movedByPiston) {
        block.neighborChanged(this, level, pos, neighbor, orientation, movedByPiston);
    }

    public void affectNeighborsAfterRemoval(ServerLevel level, BlockPos pos, boolean movedByPiston) {
        block.affectNeighborsAfterRemoval(this, level, pos, movedByPiston);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(block.toString());
        if (!values.isEmpty()) {
            out.append('[');
            String sep = "";
            for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
                out.append(sep).append(e.getKey().getName()).append('=').append(e.getValue().toString().toLowerCase());
                sep = ",";
            }
            out.append(']');
        }
        return out.toString();
    }
}
