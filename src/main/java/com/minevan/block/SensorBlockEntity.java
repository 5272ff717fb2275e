/*
 * Measures one quantity next to the block, chosen by the kind string given to the constructor,
 * which also picks the block entity type: nearby entities, items in adjacent containers, or light,
 * weather, hour or the block above. Every fourth game tick, serverTick calls compute, which
 * dispatches on kind. Compute stores the raw reading in measure and returns a strength from 0 to
 * 15. serverTick passes that strength to the block through setLevel and publishes measure to
 * TechRegistry. Within each kind, mode, filter, radius and threshold decide what is counted and
 * how it maps to strength.
 */
package com.minevan.block;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Environment, entity and inventory sensors. */
public class SensorBlockEntity extends NamedValueBlockEntity {
  private final String kind;
  private String mode;
  private String filter = "";
  private int radius = 8;
  private int threshold = 1;
  /**
   * Raw reading from the last compute, not capped at 15; reported by summary, writeStatus and the
   * registry.
   */
  private int measure;

  public SensorBlockEntity(BlockPos pos, BlockState state, String kind) {
    super(typeOf(kind), pos, state);
    this.kind = kind;
    // Default mode per kind; readConfig keeps the current mode when the tag has none.
    mode =
        switch (kind) {
          case "entity_sensor" -> "players";
          case "inventory_sensor" -> "fill";
          default -> "light";
        };
  }

  private static BlockEntityType<SensorBlockEntity> typeOf(String kind) {
    return switch (kind) {
      case "entity_sensor" -> RlcContent.ENTITY_SENSOR_BE.get();
      case "inventory_sensor" -> RlcContent.INVENTORY_SENSOR_BE.get();
      default -> RlcContent.ENV_SENSOR_BE.get();
    };
  }

  @Override
  public String kind() {
    return kind;
  }

  @Override
  public String summary() {
    return mode + " = " + measure;
  }

  @Override
  protected void writeConfig(CompoundTag tag) {
    super.writeConfig(tag);
    tag.putString("mode", mode);
    tag.putString("text", filter);
    tag.putInt("radius", radius);
    tag.putInt("threshold", threshold);
  }

  @Override
  protected void readConfig(CompoundTag tag) {
    super.readConfig(tag);
    mode = clean(tag.getStringOr("mode", mode), 16);
    filter = clean(tag.getStringOr("text", ""), 64);
    // Radius is clamped to 1–32 blocks; threshold is only read in inventory "count" mode.
    radius = Mth.clamp(tag.getIntOr("radius", 8), 1, 32);
    threshold = Mth.clamp(tag.getIntOr("threshold", 1), 1, 1_000_000);
  }

  @Override
  public void writeStatus(CompoundTag tag) {
    tag.putInt("value", measure);
  }

  @Override
  public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
    if (level.getGameTime() % 4 != 0 || !(state.getBlock() instanceof TechBlock block)) {
      return;
    }
    int strength = compute(level, pos);
    block.setLevel(level, pos, state, strength);
    TechRegistry.update(level, pos, name, kind, measure);
  }

  private static boolean matches(String filter, String id) {
    if (filter.isEmpty()) {
      return true;
    }
    String f = filter.toLowerCase(Locale.ROOT);
    // Only the filter is lowercased. A filter with ":" must equal the whole id, such as
    // "minecraft:cow"; otherwise it is a substring, so "iron" matches "minecraft:iron_ingot" and
    // "minecraft:raw_iron". An empty filter matches everything.
    return f.contains(":") ? id.equals(f) : id.contains(f);
  }

  @Override
  protected int compute(ServerLevel level, BlockPos pos) {
    return switch (kind) {
      case "entity_sensor" -> countEntities(level, pos);
      case "inventory_sensor" -> countItems(level, pos);
      default -> environment(level, pos);
    };
  }

  private int countEntities(ServerLevel level, BlockPos pos) {
    Vec3 center = Vec3.atCenterOf(pos);
    measure =
        level
            .getEntities((Entity) null, new AABB(pos).inflate(radius), e -> {
              if (!e.isAlive() || e.distanceToSqr(center) > radius * (double)radius) {
                return false;
              }
              return switch (mode) {
                case "players" ->
                e instanceof Player p
                    && !p.isSpectator()
                    && (filter.isEmpty() || p.getGameProfile().name().equalsIgnoreCase(filter));
                case "hostile" -> e instanceof Enemy;
                case "animals" -> e instanceof Animal;
                case "type" -> matches(filter, BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString());
                // Any other mode counts living entities that are not players.
                default -> e instanceof LivingEntity && !(e instanceof Player);
              };
            })
            .size();
    // Counts above 15 saturate the strength while measure keeps the full count.
    return Math.min(15, measure);
  }

  private int countItems(ServerLevel level, BlockPos pos) {
    int items = 0;
    float fill = 0;
    int containers = 0;
    // Checks all six neighbors; only block entities that implement Container are counted.
    for (Direction d : Direction.values()) {
      if (level.getBlockEntity(pos.relative(d))
          instanceof Container container) {
        containers++;
        float slots = 0;
        for (int i = 0; i < container.getContainerSize(); i++) {
          ItemStack stack = container.getItem(i);
          if (!stack.isEmpty()
              && matches(filter, BuiltInRegistries.ITEM.getKey(stack.getItem()).toString())) {
            items += stack.getCount();
            // Each matching stack adds its share of a full slot, capped by both the container and
            // stack limits: 32 of a 64-stack adds 0.5.
            slots +=
                stack.getCount()
                    / (float) Math.min(container.getMaxStackSize(), stack.getMaxStackSize());
          }
        }
        // Per-container fill is the average slot share; fill sums these and is averaged over
        // containers below.
        fill += container.getContainerSize() == 0 ? 0 : slots / container.getContainerSize();
      }
    }
    measure = items;
    if (mode.equals("count")) {
      // "count" mode is all or nothing: 15 once the total reaches threshold, else 0.
      return items >= threshold ? 15 : 0;
    }
    // Example: two containers with fills 0.5 and 0 average 0.25, giving 1 + (int)3.5 = 4. Any
    // matching item gives at least 1, and all-full gives 15.
    return containers == 0 || items == 0 ? 0 : Mth.clamp(1 + (int) (fill / containers * 14), 1, 15);
  }

  private int environment(ServerLevel level, BlockPos pos) {
    BlockPos above = pos.above();
    measure =
        switch (mode) {
          // Sky light above minus sky darkening; this can go negative, which the clamp below
          // removes.
          case "sky" -> level.getBrightness(LightLayer.SKY, above) - level.getSkyDarken();
          case "weather" -> level.isThundering() ? 2 : level.isRaining() ? 1 : 0;
          // Clock ticks divided by 1000, shifted by 6 and wrapped to 0–23: time 18000 gives
          // (18+6)%24 = 0.
          case "hour" -> (int) ((level.getOverworldClockTime() / 1000 + 6) % 24);
          case "block" ->
              matches(filter, BuiltInRegistries.BLOCK.getKey(level.getBlockState(above).getBlock()).toString())
                  ? 1
                  : 0;
          // "light" and any unknown mode use the raw local brightness above.
          default -> level.getMaxLocalRawBrightness(above);
        };
    measure = Math.max(0, measure);
    return switch (mode) {
      // Weather 0, 1, 2 maps to strength 0, 7, 15.
      case "weather" -> measure * 7 + (measure == 2 ? 1 : 0);
      // Scales hours 0–23 to 0–15: 23 gives 15, 12 gives 180/23 = 7.
      case "hour" -> measure * 15 / 23;
      case "block" -> measure * 15;
      default -> Math.min(15, measure);
    };
  }
}
