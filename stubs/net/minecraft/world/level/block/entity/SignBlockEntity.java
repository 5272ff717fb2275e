// Stand-in for the game's SignBlockEntity.
package net.minecraft.world.level.block.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** A vanilla sign: a text per face. */
public class SignBlockEntity extends BlockEntity {
    private final Map<SignTextSlot, SignText> texts = new EnumMap<>(SignTextSlot.class);

    public SignBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.SIGN, pos, state);
        for (SignTextSlot slot : SignTextSlot.values()) texts.put(slot, SignText.empty());
    }

    public SignText getText(SignTextSlot slot) { return texts.get(slot); }

    /**
     * This only stores the text, while the game's sign also marks itself changed and syncs
     * clients.
     */
    public void setText(SignText text, SignTextSlot slot) { texts.put(slot, text); }
}
