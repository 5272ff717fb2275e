// Stand-in for the game's BlockBehaviour.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.function.ToIntFunction;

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
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The overridable behaviour of a block; BlockState is the public way in. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /** Default for any item: let the empty-hand use run. */
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** Share of the block broken per tick: 0 for unbreakable (negative strength), else 1 / (30 × strength). */
    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // The player is ignored, but the game multiplies by the player's dig speed and divides by
        // 100 instead of 30 without the right tool; for example, strength 1.5 gives 1/1.5/30 =
        // 1/45 here, and strength 0 gives 1 where the game divides by zero.
        float strength = properties.destroyTime;
        if (strength < 0) return 0f;
        if (strength == 0) return 1f;
        return 1f / strength / 30f;
    }

    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // This is always empty, whereas the game rolls the block's loot table.
        return List.of();
    }

    protected boolean isSignalSource(BlockState state) { return false; }

    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return 0; }

    protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return 0; }

    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbor, Orientation orientation,
                                   boolean movedByPiston) {}

    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {}

    protected FluidState getFluidState(BlockState state) { return Fluids.EMPTY.defaultFluidState(); }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        // The result is a full cube whenever collision is on, while the game uses the block's own
        // shape, so a slab or fence differs.
        return properties.hasCollision ? Shapes.block() : Shapes.empty();
    }

    boolean hasFullCollision() { return properties.hasCollision; }

    int lightEmission(BlockState state) { return properties.lightEmission.applyAsInt(state); }

    boolean isAirBlock() { return properties.air; }

    boolean isReplaceable() { return properties.replaceable; }

    public static class Properties {
        float destroyTime;
        float explosionResistance;
        SoundType soundType = SoundType.STONE;
        ToIntFunction<BlockState> lightEmission = state -> 0;
        boolean hasCollision = true;
        boolean air;
        boolean replaceable;

        private Properties() {}

        public static Properties of() { return new Properties(); }

        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = explosionResistance;
            return this;
        }

        public Properties sound(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }

        /** Entities and beams pass through (air, liquids, signs). */
        public Properties noCollision() {
            this.hasCollision = false;
            return this;
        }

        /** Marks the block as air: no collision, replaceable. */
        public Properties air() {
            this.air = true;
            // The game's air() only sets the air flag, with collision and replaceability coming
            // from separate calls.
            this.hasCollision = false;
            this.replaceable = true;
            return this;
        }

        /** A placed block may take its place (liquids). */
        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }
    }
}
