// Stand-in for NeoForge's DeferredBlock.
package net.neoforged.neoforge.registries;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/** A deferred block entry. */
public class DeferredBlock<B extends Block> extends DeferredHolder<Block, B> {
    DeferredBlock(Identifier id) {
        super(id);
    }
}
