// Stand-in for the game's BlockItem.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** An item that places its block. */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        Item.mapBlock(block, this);
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public Component getName() {
        return block.getName();
    }

    /** Places the block where the click points: state for placement, setBlock, setPlacedBy. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        return place(new BlockPlaceContext(context));
    }

    public InteractionResult place(BlockPlaceContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        if (!context.canPlace()) {
            return InteractionResult.FAIL;
        }
        BlockState state = block.getStateForPlacement(context);
        // Flag 3 here, where the game's BlockItem places with 11.
        if (state == null || !level.setBlock(pos, state, 3)) {
            return InteractionResult.FAIL;
        }
        Player player = context.getPlayer();
        block.setPlacedBy(level, pos, level.getBlockState(pos), player, context.getItemInHand());
        // Unlike the game's BlockItem, this stub plays no place sound and sends no block-placed
        // game event.
        if (player == null || !player.isCreative()) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.SUCCESS;
    }
}
