// Stand-in for NeoForge's BlockEvent.
package net.neoforged.neoforge.event.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;

/** Events about one block of a level. */
public abstract class BlockEvent extends Event {
    private final LevelAccessor level;
    private final BlockPos pos;

    protected BlockEvent(LevelAccessor level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    /** A block was placed, by the entity if any. */
    public static class EntityPlaceEvent extends BlockEvent {
        private final BlockState placedBlock;
        private final @Nullable Entity entity;

        /**
         * Unlike NeoForge's event, this stub is not cancellable and holds no snapshot or
         * placed-against state, only the new state and the placer.
         */
        public EntityPlaceEvent(LevelAccessor level, BlockPos pos, BlockState placedBlock, @Nullable Entity entity) {
            super(level, pos);
            this.placedBlock = placedBlock;
            this.entity = entity;
        }

        public BlockState getPlacedBlock() {
            return placedBlock;
        }

        public @Nullable Entity getEntity() {
            return entity;
        }
    }
}
