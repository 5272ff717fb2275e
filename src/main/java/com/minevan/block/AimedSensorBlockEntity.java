/*
 * Runs the named sensors that watch the space in front of their facing. passage_sensor counts the
 * filtered entities inside a beam, and fluid_sensor classifies the fluid in the adjacent block.
 * Every other game tick, serverTick calls compute, which picks the routine by kind. That routine
 * writes the measure field and returns a strength, which goes to the block level. The measure is
 * then published to TechRegistry, and summary and writeStatus report the same field. mode selects
 * the filter, while range, beam and through only affect the passage beam.
 */
package com.minevan.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.VehicleEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Sensor con nombre y frente orientado. Dos variantes: passage_sensor (cuenta
 * las entidades que cruzan el haz frontal) y fluid_sensor (fuente o flujo del
 * fluido de delante), ambas filtradas por su modo.
 */
public class AimedSensorBlockEntity extends NamedValueBlockEntity {
    private final String kind;

    /**
     * The default mode is "all" for passage and "any" for fluid. Any name not matched in a switch
     * counts every entity or fluid.
     */
    private String mode;
    private int range = 4;
    private boolean beamVisible = true;
    private boolean through;
    private int throughCount = 1;
    /**
     * This holds the last computed result: an entity count for passage, or 0/1/2 for fluid.
     */
    private int measure;

    public AimedSensorBlockEntity(BlockPos pos, BlockState state, String kind) {
        super(kind.equals("passage_sensor") ? RlcContent.PASSAGE_SENSOR_BE.get()
                : RlcContent.FLUID_SENSOR_BE.get(), pos, state);
        this.kind = kind;
        this.mode = kind.equals("passage_sensor") ? "all" : "any";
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
        tag.putInt("range", range);
        tag.putBoolean("beam", beamVisible);
        tag.putBoolean("through", through);
        tag.putInt("through_count", throughCount);
    }

    @Override
    protected void readConfig(CompoundTag tag) {
        super.readConfig(tag);
        mode = clean(tag.getStringOr("mode", mode), 16);
        // The beam length is kept between 1 and 16 blocks.
        range = Mth.clamp(tag.getIntOr("range", 4), 1, 16);
        beamVisible = tag.getBooleanOr("beam", true);
        through = tag.getBooleanOr("through", false);
        throughCount = Mth.clamp(tag.getIntOr("through_count", 1), 1, 16);
    }

    @Override
    public void writeStatus(CompoundTag tag) {
        tag.putInt("value", measure);
    }

    private Direction facing() {
        return getBlockState().getValue(AimedSensorBlock.FACING);
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        // The sensor only updates on even game ticks, so it lags behind the world by up to one
        // tick.
        if (level.getGameTime() % 2L == 0L && state.getBlock() instanceof TechBlock tb) {
            int strength = compute(level, pos);
            tb.setLevel(level, pos, state, strength);
            TechRegistry.update(level, pos, name, kind, measure);
        }
    }

    @Override
    protected int compute(ServerLevel level, BlockPos pos) {
        return kind.equals("passage_sensor") ? passage(level, pos) : fluid(level, pos);
    }

    /** Longitud libre del haz; con through atraviesa hasta throughCount bloques sólidos. */
    private int beamLength(ServerLevel level, BlockPos pos, Direction dir) {
        // This walks outward from the block up to range. A position stops the beam only if it has
        // a collision shape that is a full block, so slabs and similar partial blocks let it pass.
        // For example, with range 4 and a full block at distance 3, the result is 2. With through
        // on and throughCount 1, the beam crosses that block and the result is 4.
        int d = 0;
        int crossed = 0;
        while (d < range) {
            BlockPos ahead = pos.relative(dir, d + 1);
            if (!level.getBlockState(ahead).getCollisionShape(level, ahead).isEmpty()
                    && level.getBlockState(ahead).isCollisionShapeFullBlock(level, ahead)) {
                if (through && crossed < throughCount) {
                    crossed++;
                    d++;
                    continue;
                }
                break;
            }
            d++;
        }
        return d;
    }

    private int passage(ServerLevel level, BlockPos pos) {
        Direction dir = facing();
        int length = beamLength(level, pos, dir);
        // If a full block sits directly in front, nothing is scanned and the output is 0.
        if (length == 0) {
            measure = 0;
            return 0;
        }
        // The beam runs from the front face to the far edge of the last free block, and is widened
        // by 0.2 on every side.
        Vec3 start = Vec3.atCenterOf(pos).add(Vec3.atLowerCornerOf(dir.getUnitVec3i()).scale(0.5));
        Vec3 end = Vec3.atCenterOf(pos).add(Vec3.atLowerCornerOf(dir.getUnitVec3i()).scale(length + 0.5));
        AABB beam = new AABB(start, end).inflate(0.2);

        List<Entity> crossing = level.getEntities((Entity) null, beam, e -> {
            if (!e.isAlive() || e.isSpectator()) {
                return false;
            }
            return switch (mode) {
                case "players" -> e instanceof Player;
                case "vehicles" -> e instanceof VehicleEntity;
                case "mobs" -> e instanceof Mob;
                case "items" -> e instanceof ItemEntity;
                default -> true;
            };
        });
        measure = crossing.size();
        for (Entity e : crossing) {
            // For a non-player entity, the first passenger is checked, so a player riding a
            // vehicle counts as the actor. Only the first player found is recorded.
            Entity rider = e instanceof Player ? e : e.getFirstPassenger();
            if (rider instanceof Player player) {
                Actors.record(level, pos, player);
                break;
            }
        }
        // Particles are drawn every 10 ticks, which always falls on an even tick. The beam gets
        // 2×length+1 evenly spaced points; a length of 3 gives 7 points half a block apart.
        if (beamVisible && level.getGameTime() % 10L == 0L) {
            int color = measure > 0 ? 0xFF3030 : 0x801010;
            for (int i = 0; i <= length * 2; i++) {
                Vec3 p = start.lerp(end, i / (double) (length * 2));
                level.sendParticles(new DustParticleOptions(color, 0.5F),
                        p.x, p.y, p.z, 1, 0, 0, 0, 0);
            }
        }
        // The output is all or nothing: any count above zero gives 15.
        return measure > 0 ? 15 : 0;
    }

    private int fluid(ServerLevel level, BlockPos pos) {
        Direction dir = facing();
        // Only the block right in front is checked; range and through are not used here.
        FluidState fluid = level.getFluidState(pos.relative(dir));
        boolean inMode = !fluid.isEmpty() && switch (mode) {
            case "water" -> fluid.is(FluidTags.WATER);
            case "lava" -> fluid.is(FluidTags.LAVA);
            default -> true;
        };
        // A source gives measure 1 and strength 15, flowing fluid gives 2 and 8, and no fluid or a
        // mismatch gives 0 and 0.
        measure = !inMode ? 0 : (fluid.isSource() ? 1 : 2);
        return measure == 1 ? 15 : measure == 2 ? 8 : 0;
    }
}
