/*
 * Plays a configured sound event at the block while it is on. On means a nonblank name driven
 * above zero in TechRegistry, or a redstone signal at the block. serverTick compares on with wasOn
 * each tick: it plays once on the rising edge, replays every interval seconds in repeat mode, and
 * on the falling edge, when stopOnOff is set, sends stop-sound packets to nearby players. It then
 * records the state in the registry and in the block's POWERED property. readConfig clamps or
 * validates every setting before use.
 */
package com.minevan.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Plays a configured sound while powered by redstone or driven by name. */
public class SoundBlockEntity extends TechBlockEntity {
  public static final int MAX_INTERVAL = 600;

  private String name = "";
  private String sound = "minecraft:block.note_block.bell";
  /**
   * Volume and pitch are percentages turned into floats at play time, so 100 means 1.0.
   */
  private int volume = 100;
  private int pitch = 100;
  private String mode = "once";
  private int interval = 5;
  private boolean stopOnOff = true;
  /**
   * Previous tick's on state, used for edge detection.
   */
  private boolean wasOn;
  /**
   * Ticks left until the next repeat; it only counts down while on in repeat mode.
   */
  private int cooldown;

  public SoundBlockEntity(BlockPos pos, BlockState state) {
    super(RlcContent.SOUND_BE.get(), pos, state);
  }

  @Override
  public String kind() {
    return "sound";
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public String summary() {
    Identifier id = Identifier.tryParse(sound);
    // Shows only the id path, such as "block.note_block.bell".
    return (wasOn ? "ON " : "OFF ") + (id != null ? id.getPath() : sound);
  }

  @Override
  protected void writeConfig(CompoundTag tag) {
    tag.putString("name", name);
    tag.putString("sound", sound);
    tag.putInt("volume", volume);
    tag.putInt("pitch", pitch);
    tag.putString("mode", mode);
    tag.putInt("interval", interval);
    tag.putBoolean("stop", stopOnOff);
    // The stop setting is written both as a boolean and as "stop"/"keep"; readConfig prefers the
    // string and falls back to the boolean when it is missing or empty.
    tag.putString("stop_mode", stopOnOff ? "stop" : "keep");
  }

  @Override
  protected void readConfig(CompoundTag tag) {
    name = cleanName(tag.getStringOr("name", ""), name);
    String value = tag.getStringOr("sound", sound).strip();
    // An unparsable id keeps the previous sound.
    sound = Identifier.tryParse(value) != null ? value : sound;
    volume = Mth.clamp(tag.getIntOr("volume", volume), 10, 400);
    pitch = Mth.clamp(tag.getIntOr("pitch", pitch), 50, 200);
    // Anything other than "repeat" becomes "once".
    mode = tag.getStringOr("mode", mode).equals("repeat") ? "repeat" : "once";
    interval = Mth.clamp(tag.getIntOr("interval", interval), 1, MAX_INTERVAL);
    String stopMode = tag.getStringOr("stop_mode", "");
    stopOnOff = stopMode.isEmpty() ? tag.getBooleanOr("stop", stopOnOff) : stopMode.equals("stop");
  }

  @Override
  public void writeStatus(CompoundTag tag) {
    tag.putInt("value", wasOn ? 1 : 0);
  }

  @Override
  public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
    if (!(state.getBlock() instanceof TechBlock block)) {
      return;
    }
    boolean on =
        !name.isBlank() && TechRegistry.driven(level, name) > 0 || level.hasNeighborSignal(pos);
    if (on && !wasOn) {
      play(level, pos);
      cooldown = interval * 20;
    } else if (on && mode.equals("repeat") && --cooldown <= 0) {
      play(level, pos);
      cooldown = interval * 20;
    } else if (!on && wasOn && stopOnOff) {
      stop(level, pos);
    }
    wasOn = on;
    TechRegistry.update(level, pos, name, "sound", on ? 1 : 0);
    block.setPowered(level, pos, state, on);
  }

  private Identifier soundId() {
    Identifier id = Identifier.tryParse(sound);
    return id != null ? id : Identifier.withDefaultNamespace("block.note_block.bell");
  }

  private SoundSource source() {
    String path = soundId().getPath();
    // Paths starting with "music" use RECORDS, others BLOCKS; stop() sends the same id and source
    // so the packet targets the playing sound.
    return path.startsWith("music") ? SoundSource.RECORDS : SoundSource.BLOCKS;
  }

  private void play(ServerLevel level, BlockPos pos) {
    Identifier id = soundId();
    SoundEvent event =
        BuiltInRegistries.SOUND_EVENT
            .getOptional(id)
            .orElseGet(() -> SoundEvent.createVariableRangeEvent(id));
    level.playSound(null, pos, event, source(), volume / 100f, pitch / 100f);
  }

  private void stop(ServerLevel level, BlockPos pos) {
    // Volume 100 gives 16+8 = 24 blocks and volume 400 gives 72; volumes under 100 keep the
    // 24-block minimum.
    double range = 16.0 * Math.max(1, volume / 100.0) + 8.0;
    Vec3 center = Vec3.atCenterOf(pos);
    ClientboundStopSoundPacket packet =
        new ClientboundStopSoundPacket(
            soundId(), source());
    for (ServerPlayer player : level.players()) {
      if (player.distanceToSqr(center) <= range * range) {
        player.connection.send(packet);
      }
    }
  }

  @Override
  public void setRemoved() {
    super.setRemoved();
    if (level != null && !level.isClientSide()) TechRegistry.remove(level, worldPosition);
  }

  @Override
  public void onChunkUnloaded() {
    super.onChunkUnloaded();
    if (level != null && !level.isClientSide()) TechRegistry.remove(level, worldPosition);
  }
}
