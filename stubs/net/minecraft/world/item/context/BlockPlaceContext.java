// Stand-in for the game's BlockPlaceContext.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * A click that places a block: in the clicked block when that one can be replaced (air, a
 * fluid), else next to it on the clicked face.
 */
public class BlockPlaceContext extends UseOnContext {
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(),
                context.getHitResult());
        replaceClicked = context.getLevel().getBlockState(context.getHitResult().getBlockPos()).canBeReplaced();
    }

    /** Where the block goes. */
    @Override
    public BlockPos getClickedPos() {
        BlockPos clicked = super.getClickedPos();
        return replaceClicked ? clicked : clicked.relative(getClickedFace());
    }

    public boolean canPlace() {
        return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced();
    }

    /** The direction the player looks in most, up and down included. */
    public Direction getNearestLookingDirection() {
        return getPlayer() == null ? Direction.NORTH : getPlayer().getNearestViewDirection();
    }
}
