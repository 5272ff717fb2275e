package com.minevan;

import java.util.Collection;
import java.util.List;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import org.lwjgl.glfw.GLFW;
import standin.Launcher;

import com.minevan.block.RlcContent;
import com.minevan.grafcet.GrafcetProgram;
import com.minevan.network.TechSavePayload;

/** The stand-in host for a job test: a server, a client and one player, Steve, at the origin. */
public final class TestWorld implements AutoCloseable {
    public final Launcher host = new Launcher();
    public final ServerPlayer player = host.login("Steve");
    public final ServerLevel level = host.overworld();

    /**
     * Places the item's block at pos as the player does: held, clicked on the top of a stone
     * below it, the player looking toward facing (a facing box's front).
     */
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> T place(ItemLike item, BlockPos pos, Direction facing) {
        level.setBlock(pos.below(), Blocks.STONE.defaultBlockState(), 3);
        float yaw = switch (facing) {
            case WEST -> 90f;
            case NORTH -> 180f;
            case EAST -> 270f;
            default -> 0f;
        };
        player.snapTo(player.getX(), player.getY(), player.getZ(), yaw, 0f);
        player.getInventory().setItem(0, new ItemStack(item));
        host.placeBlock(player, pos.below(), Direction.UP);
        return (T) level.getBlockEntity(pos);
    }

    /** Sends the settings screen's Save for the box at pos through the payload loopback. */
    public void save(BlockPos pos, CompoundTag data) {
        ClientPacketDistributor.sendToServer(new TechSavePayload(pos, data));
    }

    /** Names the box at pos as its settings screen's Save does. */
    public void name(BlockPos pos, String name) {
        CompoundTag data = new CompoundTag();
        data.putString("name", name);
        save(pos, data);
    }

    /** Puts a redstone block (a constant 15) at pos, or air when off. */
    public void power(BlockPos pos, boolean on) {
        level.setBlock(pos, (on ? Blocks.REDSTONE_BLOCK : Blocks.AIR).defaultBlockState(), 3);
    }

    /** The signal the box at pos gives toward its neighbour on the side `side`. */
    public int signal(BlockPos pos, Direction side) {
        return level.getSignal(pos, side.getOpposite());
    }

    /** The client's open screen, or null. */
    public Screen screen() {
        return Minecraft.getInstance().gui.screen();
    }

    /** The texts the open screen draws in one frame, mouse away from every widget. */
    public List<String> drawn() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen().extractRenderState(graphics, -1, -1, 0f);
        return graphics.texts().stream().map(GuiGraphicsExtractor.Text::text).toList();
    }

    /** Clicks the middle of a widget of the open screen, as the player's mouse does. */
    public void click(AbstractWidget widget) {
        screen().mouseClicked(new MouseButtonEvent(widget.getX() + widget.getWidth() / 2.0,
                widget.getY() + widget.getHeight() / 2.0), false);
    }

    /** The open screen's widgets labelled text, in the order added. */
    public List<AbstractWidget> widgets(String label) {
        return screen().children().stream().filter(w -> w.getMessage().getString().equals(label)).toList();
    }

    /** Clicks the open screen's first active widget labelled text. */
    public void click(String label) {
        click(widgets(label).stream().filter(w -> w.active).findFirst().orElseThrow());
    }

    /** The open screen's n-th text box (0 = the first added). */
    public EditBox box(int n) {
        return screen().children().stream()
                .filter(w -> w instanceof EditBox).map(w -> (EditBox) w).toList().get(n);
    }

    /** Clicks the box, erases its text key by key and types text. */
    public void type(EditBox box, String text) {
        click(box);
        screen().keyPressed(new KeyEvent(GLFW.GLFW_KEY_END));
        for (int i = box.getValue().length(); i > 0; i--) screen().keyPressed(new KeyEvent(GLFW.GLFW_KEY_BACKSPACE));
        for (char c : text.toCharArray()) screen().charTyped(c);
    }

    @Override
    public void close() {
        host.stop();
    }

    /** The grafcet screen's Save data for a program. */
    public static CompoundTag program(List<GrafcetProgram.Step> steps, List<GrafcetProgram.Transition> transitions) {
        CompoundTag tag = new CompoundTag();
        tag.store("program", GrafcetProgram.CODEC, new GrafcetProgram(steps, transitions));
        tag.putString("name", "");
        return tag;
    }

    /** Places a grafcet box at pos whose one initial step drives these outputs and texts. */
    public void drive(BlockPos pos, String outputs, String texts) {
        place(RlcContent.GRAFCET_ITEM.get(), pos, Direction.NORTH);
        save(pos, program(List.of(new GrafcetProgram.Step(1, true, false, "", outputs, texts, "")), List.of()));
    }

    /** The text drawn by the open screen, one line per height, the pieces joined by " | ". */
    public Collection<String> lines() {
        var graphics = new GuiGraphicsExtractor();
        screen().extractRenderState(graphics, 0, 0, 0f);
        return graphics.texts().stream().collect(Collectors.groupingBy(GuiGraphicsExtractor.Text::y,
                TreeMap::new, Collectors.mapping(GuiGraphicsExtractor.Text::text, Collectors.joining(" | "))))
                .values();
    }

    /** Clicks the overview's row n (from 1), found by where the column header is drawn. */
    public void clickRow(int n) {
        var graphics = new GuiGraphicsExtractor();
        screen().extractRenderState(graphics, 0, 0, 0f);
        var header = graphics.texts().stream().filter(t -> t.text().startsWith("Kind ")).findFirst().orElseThrow();
        screen().mouseClicked(new MouseButtonEvent(header.x() + 20, header.y() + 12 * n + 6), false);
    }
}
