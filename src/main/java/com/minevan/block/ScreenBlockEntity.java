/*
 * Drives an eight-line text display from the server tick. Every fifth game tick it takes the text
 * driven under the screen's name from TechRegistry, or otherwise renders the configured default
 * text, and wraps it with lines(). It stores the result in shown and calls resync only when the
 * lines change. Name, default text and color move through writeConfig/readConfig, while the shown
 * lines are persisted separately through saveAdditional/loadAdditional. On the server side,
 * removal or chunk unload drops the registry entry.
 */
package com.minevan.block;

import com.mojang.serialization.Codec;
import com.minevan.grafcet.Condition;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** 8-line display that wraps text by visible width and keeps color codes. */
public class ScreenBlockEntity extends TechBlockEntity {
  public static final int LINES = 8;
  /**
   * Counts visible characters only: each "§" plus the character after it is stripped before
   * measuring, so color codes take no width.
   */
  private static final int LINE_CHARS = 20;

  private String name = "";
  private String defaultText = "";
  private DyeColor color = DyeColor.LIGHT_BLUE;
  /**
   * Always an immutable list of at most LINES entries, replaced whole from lines() or from loaded
   * data.
   */
  private List<String> shown = List.of();

  public ScreenBlockEntity(BlockPos pos, BlockState state) {
    super(RlcContent.SCREEN_BE.get(), pos, state);
  }

  @Override
  public String kind() {
    return "screen";
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public String summary() {
    // Strips "§" plus the next character so the summary shows plain text.
    return "«" + String.join(" / ", shown).replaceAll("§.", "") + "»";
  }

  public List<String> shownLines() {
    return shown;
  }

  public DyeColor color() {
    return color;
  }

  public void setColor(DyeColor value) {
    color = value;
    resync();
  }

  @Override
  protected boolean syncToClient() {
    return true;
  }

  @Override
  protected void writeConfig(CompoundTag tag) {
    tag.putString("name", name);
    tag.putString("default", defaultText);
    tag.putString("color", color.getSerializedName());
  }

  @Override
  protected void readConfig(CompoundTag tag) {
    name = cleanName(tag.getStringOr("name", ""), name);
    defaultText = clean(tag.getStringOr("default", ""), 512);
    color = DyeColor.byName(tag.getStringOr("color", color.getSerializedName()), DyeColor.LIGHT_BLUE);
  }

  @Override
  public void writeStatus(CompoundTag tag) {
    // Joins with '|', the same character lines() treats as a forced break.
    tag.putString("shown", String.join("|", shown));
  }

  @Override
  protected void saveAdditional(ValueOutput output) {
    super.saveAdditional(output);
    // Saving the shown lines lets a reloaded screen show its last text before the next tick
    // recomputes it; missing data reads back as an empty list.
    output.store("shown", Codec.STRING.listOf(), shown);
  }

  @Override
  protected void loadAdditional(ValueInput input) {
    super.loadAdditional(input);
    shown = input.read("shown", Codec.STRING.listOf()).orElse(List.of());
  }

  @Override
  public void applyFromScreen(
      ServerLevel level,
      ServerPlayer player,
      CompoundTag tag) {
    super.applyFromScreen(level, player, tag);
    // serverTick resyncs only when the wrapped lines change, so an edit applied by the superclass
    // is pushed here instead.
    resync();
  }

  /** '|' forces a break; words wrap at 20 visible characters; max 8 lines. */
  static List<String> lines(String template) {
    List<String> out = new ArrayList<>();
    // The -1 limit keeps trailing empty segments, so "a||" gives "a", "", "" before the trim
    // below.
    for (String segment : template.split("\\|", -1)) {
      StringBuilder line = new StringBuilder();
      for (String word : segment.split(" ")) {
        int length = line.toString().replaceAll("§.", "").length();
        // Example: "hello world" is 11 visible characters; adding "§cfriend" (6 visible) gives
        // 11+1+6=18, which fits. Adding "again" next gives 18+1+5=24 > 20, so the line is flushed.
        // A word longer than 20 is never split, and the length > 0 test stops an empty line being
        // emitted before it.
        if (length > 0 && length + 1 + word.replaceAll("§.", "").length() > LINE_CHARS) {
          out.add(line.toString());
          line = new StringBuilder();
        }
        // Uses the raw length, so a line that holds only a color code still gets a space before
        // the next word.
        if (line.length() > 0) {
          line.append(' ');
        }
        line.append(word);
      }
      out.add(line.toString());
    }
    // Only trailing blank lines are dropped; blank lines between text are kept.
    while (!out.isEmpty() && out.getLast().isEmpty()) {
      out.removeLast();
    }
    // Lines beyond LINES are discarded.
    return out.size() > LINES ? List.copyOf(out.subList(0, LINES)) : List.copyOf(out);
  }

  @Override
  public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
    if (level.getGameTime() % 5 != 0) {
      return;
    }
    String driven = TechRegistry.drivenText(level, name);
    // Without driven text, the default template goes through Condition.render with a lookup that
    // returns "" for every path.
    String text =
        driven != null ? driven : Condition.render(defaultText, null, path -> "");
    List<String> next = lines(text);
    if (state.getBlock() instanceof TechBlock block) {
      // POWERED reflects whether the name currently drives text, not whether anything is shown.
      block.setPowered(level, pos, state, driven != null);
    }
    TechRegistry.update(level, pos, name, "screen", driven != null ? 1 : 0);
    // Lists are compared by content, so unchanged text causes no resync.
    if (!next.equals(shown)) {
      shown = next;
      resync();
    }
  }

  @Override
  public void setRemoved() {
    super.setRemoved();
    if (level != null && !level.isClientSide()) {
      TechRegistry.remove(level, worldPosition);
    }
  }

  @Override
  public void onChunkUnloaded() {
    super.onChunkUnloaded();
    if (level != null && !level.isClientSide()) {
      TechRegistry.remove(level, worldPosition);
    }
  }
}
