/*
 * Checks a passage sensor aimed east. A zombie two blocks away inside the beam sets the output to
 * 15. A stone block in front cuts it to 0 until "through" is set. In "players" mode the crossing
 * player is counted and recorded as the latest actor. With the beam shown, ten ticks produce nine
 * particles, and turning "beam" off produces none.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.minevan.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** J24: entities in the beam, a solid block cutting it unless through, the crossing player, particles. */
class PassageSensorTest {
    @Test
    void passageSensor() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            AimedSensorBlockEntity sensor = world.place(RlcContent.PASSAGE_SENSOR_ITEM.get(), pos, Direction.EAST);
            Entity zombie = EntityType.ZOMBIE.create(world.level, EntitySpawnReason.TRIGGERED);
            // x 4.5 is the centre of the block two steps east of the sensor at x 2, so the zombie
            // stands inside the beam.
            zombie.snapTo(4.5, 1, 2.5, 0f, 0f);
            world.level.addFreshEntity(zombie);
            world.host.tick(2);
            assertEquals(15, world.signal(pos, Direction.UP));
            assertEquals("all = 1", sensor.summary());

            // Flag 3 is the usual setBlock pair: update neighbours and send the change to clients.
            world.level.setBlock(pos.relative(Direction.EAST), Blocks.STONE.defaultBlockState(), 3);
            world.host.tick(2);
            assertEquals(0, world.signal(pos, Direction.UP));
            CompoundTag data = new CompoundTag();
            data.putBoolean("through", true);
            world.save(pos, data);
            world.host.tick(2);
            assertEquals(15, world.signal(pos, Direction.UP));

            data.putString("mode", "players");
            world.save(pos, data);
            world.player.snapTo(5.5, 1, 2.5, 0f, 0f);
            // Particles are cleared right before the ten ticks, so the count covers only this
            // window.
            world.level.particles.clear();
            world.host.tick(10);
            assertEquals("players = 1", sensor.summary());
            assertEquals("Steve", Actors.latest(world.level, List.of(pos)).name());
            // One particle every half block of the 4-block beam.
            assertEquals(9, world.level.particles.size());

            data.putBoolean("beam", false);
            world.save(pos, data);
            world.level.particles.clear();
            world.host.tick(10);
            assertEquals(0, world.level.particles.size());
        }
    }
}
