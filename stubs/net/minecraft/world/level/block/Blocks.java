// Stand-in for the game's Blocks.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/** The vanilla blocks the jobs need; each field name is its id ("minecraft:" + lower case). */
public final class Blocks {
    private Blocks() {}

    /** Every vanilla block here by id, in field order (G2b fills BuiltInRegistries.BLOCK from it). */
    public static final Map<Identifier, Block> VANILLA = new LinkedHashMap<>();

    public static final Block AIR = vanilla("air", new Block(BlockBehaviour.Properties.of().air()));
    public static final Block STONE = vanilla("stone", new Block(BlockBehaviour.Properties.of().strength(1.5f, 6f)));
    public static final Block OBSIDIAN = vanilla("obsidian", new Block(BlockBehaviour.Properties.of().strength(50f, 1200f)));
    public static final Block REDSTONE_BLOCK = vanilla("redstone_block", new PowerSource(BlockBehaviour.Properties.of().strength(5f, 6f)));
    public static final Block OAK_SIGN = vanilla("oak_sign", new Sign(BlockBehaviour.Properties.of().strength(1f, 1f)
            .sound(SoundType.WOOD).noCollision()));
    public static final Block CHEST = vanilla("chest", new Chest(BlockBehaviour.Properties.of().strength(2.5f, 2.5f).sound(SoundType.WOOD)));
    public static final Block WATER = vanilla("water", new Liquid(Fluids.WATER, Fluids.FLOWING_WATER,
            BlockBehaviour.Properties.of().strength(100f, 100f).noCollision().replaceable()));
    public static final Block LAVA = vanilla("lava", new Liquid(Fluids.LAVA, Fluids.FLOWING_LAVA,
            BlockBehaviour.Properties.of().strength(100f, 100f).noCollision().replaceable().lightLevel(s -> 15)));

    private static Block vanilla(String id, Block block) {
        // Only collected here, while the game's Blocks registers each block into the block
        // registry as its field is set.
        VANILLA.put(Identifier.withDefaultNamespace(id), block);
        return block;
    }

    /** A constant redstone power source: 15 toward every side. */
    static final class PowerSource extends Block {
        PowerSource(BlockBehaviour.Properties properties) { super(properties); }

        @Override
        protected boolean isSignalSource(BlockState state) { return true; }

        @Override
        protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return 15; }
    }

    /**
     * No rotation or waterlogged property, unlike the game's standing sign.
     */
    static final class Sign extends Block implements EntityBlock {
        Sign(BlockBehaviour.Properties properties) { super(properties); }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new SignBlockEntity(pos, state); }
    }

    /**
     * No facing, chest type or waterlogged property, unlike the game's chest block.
     */
    static final class Chest extends Block implements EntityBlock {
        Chest(BlockBehaviour.Properties properties) { super(properties); }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }
    }

    /** A liquid: LEVEL 0 is the source, any other level is flowing. */
    static final class Liquid extends Block {
        private final Fluid source;
        private final Fluid flowing;

        Liquid(Fluid source, Fluid flowing, BlockBehaviour.Properties properties) {
            super(properties);
            this.source = source;
            this.flowing = flowing;
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(BlockStateProperties.LEVEL);
        }

        @Override
        protected FluidState getFluidState(BlockState state) {
            // Every non-zero level gives the flowing fluid's default state, while the game's
            // liquid block sets the flowing amount to 8 minus the level and makes levels 8 and up
            // falling.
            return (state.getValue(BlockStateProperties.LEVEL) == 0 ? source : flowing).defaultFluidState();
        }
    }
}
