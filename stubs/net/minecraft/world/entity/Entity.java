// Stand-in for the game's Entity.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Anything in a level that is not a block: a type, a level, a position (feet), a facing and a
 * box sized by its type. The level keeps the list of entities (Level.addFreshEntity).
 */
public abstract class Entity {
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot;
    private float xRot;
    private Component customName;
    private boolean removed;
    private boolean shiftKeyDown;
    private final List<Entity> passengers = new ArrayList<>();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    protected void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    private void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    /** Moves the entity and turns it: yaw 0 faces south, 90 west; pitch above 0 looks down. */
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    /** The horizontal direction the entity faces, from its yaw. */
    public Direction getDirection() {
        return switch (Math.floorMod(Math.round(yRot / 90f), 4)) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    /** The direction the entity looks in most: up or down when the pitch passes 45 degrees. */
    public Direction getNearestViewDirection() {
        if (xRot <= -45) {
            return Direction.UP;
        }
        return xRot >= 45 ? Direction.DOWN : getDirection();
    }

    /** The type's width and height around the position. */
    public AABB getBoundingBox() {
        double half = type.getWidth() / 2;
        return new AABB(position.x - half, position.y, position.z - half,
                position.x + half, position.y + type.getHeight(), position.z + half);
    }

    public double distanceToSqr(Vec3 point) {
        return position.distanceToSqr(point);
    }

    public boolean isAlive() {
        return !removed;
    }

    /** Marks the entity removed; the level calls it when it drops the entity. */
    public void discard() {
        removed = true;
    }

    public boolean isSpectator() {
        return false;
    }

    /** Seats this entity on a vehicle. */
    public boolean startRiding(Entity vehicle) {
        vehicle.passengers.add(this);
        return true;
    }

    public Entity getFirstPassenger() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(Component customName) {
        this.customName = customName;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }
}
