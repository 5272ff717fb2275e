/*
 * Checks each mode of the entity sensor by saving a mode, a filter text and a radius, then reading
 * the summary it computes after a few ticks. The scene holds two players, sixteen zombies next to
 * the sensor, one zombie 6 blocks south and one cow. Each mode picks a different subset, and a
 * larger radius takes in the far zombie.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.Test;

/** J21: counts players, hostile mobs, animals, a type or living entities within the radius. */
class EntitySensorTest {
    @Test
    void entitySensor() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            SensorBlockEntity sensor = world.place(RlcContent.ENTITY_SENSOR_ITEM.get(), pos, Direction.NORTH);
            world.host.login("Alex").snapTo(3, 1, 3, 0f, 0f);
            for (int i = 0; i < 16; i++) spawn(world, EntityType.ZOMBIE, 3, 1, 2);
            spawn(world, EntityType.ZOMBIE, 2, 1, 8);
            spawn(world, EntityType.COW, 1, 1, 2);

            assertEquals("players = 2", measure(world, pos, sensor, "players", "", 4));
            // The filter alex matches the login name Alex, so the name filter ignores case.
            assertEquals("players = 1", measure(world, pos, sensor, "players", "alex", 4));
            assertEquals("hostile = 16", measure(world, pos, sensor, "hostile", "", 4));
            // With 16 hostile mobs the east output is 15, the redstone maximum.
            assertEquals(15, world.signal(pos, Direction.EAST));
            // Radius 8 reaches the zombie at z 8, six blocks south of the sensor: 16 + 1 = 17.
            assertEquals("hostile = 17", measure(world, pos, sensor, "hostile", "", 8));
            assertEquals("animals = 1", measure(world, pos, sensor, "animals", "", 4));
            // One animal gives a signal of 1, so below the maximum the count itself is the output.
            assertEquals(1, world.signal(pos, Direction.UP));
            assertEquals("type = 16", measure(world, pos, sensor, "type", "minecraft:zombie", 4));
            // A bare zombie matches like the full id, while the partial minecraft:zom matches
            // nothing.
            assertEquals("type = 16", measure(world, pos, sensor, "type", "zombie", 4));
            assertEquals("type = 0", measure(world, pos, sensor, "type", "minecraft:zom", 4));
            // The 16 near zombies plus the cow make 17, so the two players are not part of this
            // count.
            assertEquals("living = 17", measure(world, pos, sensor, "living", "", 4));
        }
    }

    private static void spawn(TestWorld world, EntityType<?> type, double x, double y, double z) {
        // Each entity is created, moved into place and only then added to the level.
        Entity entity = type.create(world.level, EntitySpawnReason.TRIGGERED);
        entity.snapTo(x, y, z, 0f, 0f);
        world.level.addFreshEntity(entity);
    }

    /** Saves the settings and lets the sensor measure; returns its summary. */
    private static String measure(TestWorld world, BlockPos pos, SensorBlockEntity sensor,
                                  String mode, String filter, int radius) {
        CompoundTag data = new CompoundTag();
        data.putString("mode", mode);
        data.putString("text", filter);
        data.putInt("radius", radius);
        world.save(pos, data);
        // Four ticks give the sensor time to take the new settings and measure.
        world.host.tick(4);
        return sensor.summary();
    }
}
