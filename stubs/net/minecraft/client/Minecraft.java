// Stand-in for the game's Minecraft.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderOutput;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** The one client of the process: screens, font, the logged-in player, sounds, renderers. */
public class Minecraft {
    private static Minecraft instance;

    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    /** The client side of the logged-in player; set by the launcher when the player logs in. */
    public LocalPlayer player;
    /** The client's level; set by the launcher when the player logs in. */
    public ClientLevel level;
    private final SoundManager soundManager = new SoundManager();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers = new HashMap<>();

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** Host hook: one client tick; the open screen ticks. */
    public void tick() {
        if (gui.screen() != null) gui.screen().tick();
    }

    /** Host hook: installs a renderer for a block entity type (EntityRenderersEvent does this). */
    public void setBlockEntityRenderer(BlockEntityType<?> type, BlockEntityRenderer<?> renderer) {
        blockEntityRenderers.put(type, renderer);
    }

    /** Host hook: the renderer installed for the type, or null. */
    public BlockEntityRenderer<?> blockEntityRenderer(BlockEntityType<?> type) {
        return blockEntityRenderers.get(type);
    }

    /** Host hook: renders one block entity and returns what its renderer drew (empty without one). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RenderOutput renderBlockEntity(BlockEntity blockEntity) {
        RenderOutput output = new RenderOutput();
        BlockEntityRenderer renderer = blockEntityRenderers.get(blockEntity.getType());
        if (renderer != null) renderer.render(blockEntity, output);
        return output;
    }
}
