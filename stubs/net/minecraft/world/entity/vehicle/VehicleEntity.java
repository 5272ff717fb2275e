// Stand-in for the game's VehicleEntity.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Something to ride (the minecart). */
public class VehicleEntity extends Entity {
    public VehicleEntity(EntityType<? extends VehicleEntity> type, Level level) {
        super(type, level);
    }
}
