// Stand-in for the game's ChestBlockEntity.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** A vanilla chest: a Container of 27 slots. */
public class ChestBlockEntity extends BlockEntity implements Container {
    private final List<ItemStack> items = new ArrayList<>();

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.CHEST, pos, state);
        for (int i = 0; i < 27; i++) items.add(ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() { return items.size(); }

    @Override
    public ItemStack getItem(int slot) { return items.get(slot); }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // The stack is stored as given, but the game's chest caps its count at the stack limit.
        items.set(slot, stack);
        setChanged();
    }
}
