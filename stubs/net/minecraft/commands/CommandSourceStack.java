// Stand-in for the game's CommandSourceStack.
package net.minecraft.commands;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Who runs a command, where, and whether its output is shown. Immutable: with* makes a copy. */
public final class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final boolean silent;
    @Nullable
    private final Entity entity;

    public CommandSourceStack(MinecraftServer server, ServerLevel level) {
        this(server, level, new Vec3(0, 0, 0), false, null);
    }

    private CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, boolean silent, @Nullable Entity entity) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.silent = silent;
        this.entity = entity;
    }

    public CommandSourceStack withLevel(ServerLevel level) { return new CommandSourceStack(server, level, position, silent, entity); }

    public CommandSourceStack withPosition(Vec3 position) { return new CommandSourceStack(server, level, position, silent, entity); }

    public CommandSourceStack withSuppressedOutput() { return new CommandSourceStack(server, level, position, true, entity); }

    /** The entity running the command (e.g. a player), or null for the server itself. */
    public CommandSourceStack withEntity(Entity entity) { return new CommandSourceStack(server, level, position, silent, entity); }

    @Nullable
    public Entity getEntity() { return entity; }

    public MinecraftServer getServer() { return server; }

    public ServerLevel getLevel() { return level; }

    public Vec3 getPosition() { return position; }

    /** Host: whether withSuppressedOutput was applied. */
    public boolean isSilent() { return silent; }
}
