/*
 * Registers the mod's own actions, events and values in the RlcApi maps, the same registries any
 * other mod fills; register() runs once, queued from common setup. Each action reads its
 * RlcApi.ActionContext when it runs. The message and title actions pass the argument through
 * targeted() to pick recipients, and colored() to turn '&' codes into formatting. Other actions
 * parse the argument themselves and silently do nothing on bad input.
 */
package com.minevan;

import com.minevan.api.RlcApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.phys.Vec3;

/**
 * The built-in actions, triggers and values. They go through {@link RlcApi}, the
 * same door any third-party mod uses: this class holds no special treatment.
 */
final class BuiltinActions {

    /** Radius, in blocks, of the players reached when no target is given. */
    static final int RADIUS = 32;

    private BuiltinActions() {
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(Rlc.MODID, path);
    }

    private static Component tr(String key) {
        // Every key gets the same prefix, so tr("event.keypad_ok") looks up
        // "rlc.action.event.keypad_ok" even for triggers and values.
        return Component.translatable("rlc.action." + key);
    }

    private static Component colored(String text) {
        // Only &0-9, &a-f, &k-o and &r, in either case, become section-sign codes: "&cHot" becomes
        // "§cHot", while "&z" stays literal.
        return Component.literal(text.replaceAll("&([0-9a-fk-orA-FK-OR])", "\u00a7$1"));
    }

    private static Iterable<ServerPlayer> near(RlcApi.ActionContext ctx) {
        Vec3 center = Vec3.atCenterOf(ctx.origin());
        // Compares squared distance with 32*32 = 1024, measured from the block centre, and only
        // among players in the context's level.
        return ctx.level().getPlayers(p -> p.distanceToSqr(center) <= RADIUS * RADIUS);
    }

    /**
     * Players and text resolved from an argument. A leading {@code @} names the
     * target: {@code @player}, {@code @all} or a player name; without it, every
     * player within {@link #RADIUS} blocks of the origin.
     */
    private record Targeted(List<ServerPlayer> players, String text) {
    }

    private static Targeted targeted(RlcApi.ActionContext ctx) {
        String arg = ctx.argument().strip();
        if (!arg.startsWith("@")) {
            List<ServerPlayer> list = new ArrayList<>();
            near(ctx).forEach(list::add);
            return new Targeted(list, arg);
        }
        // Splits at the first space: "@all Hello world" gives who "all" and text "Hello world";
        // "@Steve" gives who "Steve" and empty text.
        int space = arg.indexOf(' ');
        String who = (space < 0 ? arg.substring(1) : arg.substring(1, space)).strip();
        String text = space < 0 ? "" : arg.substring(space + 1).strip();
        List<ServerPlayer> players = switch (who.toLowerCase(Locale.ROOT)) {
            // Without an acting player the list is empty, so the action reaches nobody.
            case "joueur", "player" -> ctx.player() != null ? List.of(ctx.player()) : List.of();
            // Takes every player on the server, not only those in this level.
            case "tous", "all" -> ctx.level().getServer().getPlayerList().getPlayers();
            default -> {
                ServerPlayer named = ctx.level().getServer().getPlayerList().getPlayerByName(who);
                yield named != null ? List.of(named) : List.of();
            }
        };
        return new Targeted(players, text);
    }

    /**
     * Registering an id again replaces the earlier entry, since RlcApi stores them with Map.put.
     */
    static void register() {
        // --- ACTIONS -------------------------------------------------------

        RlcApi.registerAction(id("message"), tr("message"), tr("message.hint"), ctx -> {
            Targeted t = targeted(ctx);
            for (ServerPlayer p : t.players()) {
                p.sendSystemMessage(colored(t.text()));
            }
        });

        RlcApi.registerAction(id("title"), tr("title"), tr("title.hint"), ctx -> {
            Targeted t = targeted(ctx);
            // Limit 2 keeps later bars in the subtitle: "Big|small|x" gives title "Big" and
            // subtitle "small|x"; with no bar only a title is sent.
            String[] parts = t.text().split("\\|", 2);
            for (ServerPlayer p : t.players()) {
                p.connection.send(new ClientboundSetTitleTextPacket(colored(parts[0])));
                if (parts.length > 1) {
                    p.connection.send(new ClientboundSetSubtitleTextPacket(colored(parts[1])));
                }
            }
        });

        RlcApi.registerAction(id("sound"), tr("sound"), tr("sound.hint"), ctx -> {
            Identifier sound = Identifier.tryParse(ctx.argument().strip());
            if (sound == null) {
                return;
            }
            // An id missing from the registry is still played, wrapped in a variable-range event
            // built from that id.
            SoundEvent event = BuiltInRegistries.SOUND_EVENT.getOptional(sound)
                    .orElseGet(() -> SoundEvent.createVariableRangeEvent(sound));
            // A null player as source sends the sound to every listener in range.
            ctx.level().playSound(null, ctx.origin(), event, SoundSource.BLOCKS, 1.0f, 1.0f);
        });

        RlcApi.registerAction(id("xp"), tr("xp"), tr("xp.hint"), ctx -> {
            if (ctx.player() != null) {
                // An empty or non-numeric argument gives 10 points.
                ctx.player().giveExperiencePoints(parseInt(ctx.argument(), 10));
            }
        });

        RlcApi.registerAction(id("effect"), tr("effect"), tr("effect.hint"), ctx -> {
            String[] parts = ctx.argument().strip().split("\\s+");
            Identifier effect = parts.length > 0 ? Identifier.tryParse(parts[0]) : null;
            if (ctx.player() == null || effect == null) {
                return;
            }
            // Seconds become ticks at 20 per second: "minecraft:speed 5" lasts 100 ticks; a
            // missing or bad number gives 10 s, 200 ticks. Unknown effect ids are skipped by the
            // ifPresent below.
            int seconds = parts.length > 1 ? parseInt(parts[1], 10) : 10;
            BuiltInRegistries.MOB_EFFECT.get(effect).ifPresent(
                    holder -> ctx.player().addEffect(new MobEffectInstance(holder, seconds * 20)));
        });

        RlcApi.registerAction(id("summon"), tr("summon"), tr("summon.hint"), ctx -> {
            Identifier type = Identifier.tryParse(ctx.argument().strip());
            if (type == null) {
                return;
            }
            BuiltInRegistries.ENTITY_TYPE.getOptional(type).ifPresent(entityType -> {
                Entity entity = entityType.create(ctx.level(), EntitySpawnReason.TRIGGERED);
                if (entity != null) {
                    // Places the entity at the block's horizontal centre, one block up, with yaw
                    // and pitch 0: origin (10, 64, -3) gives (10.5, 65, -2.5).
                    entity.snapTo(ctx.origin().getX() + 0.5, ctx.origin().getY() + 1,
                            ctx.origin().getZ() + 0.5, 0, 0);
                    ctx.level().addFreshEntity(entity);
                }
            });
        });

        // --- TRIGGERS ------------------------------------------------------

        RlcApi.registerEvent(id("keypad_ok"), tr("event.keypad_ok"), RlcApi.FilterKind.PLAYER);
        RlcApi.registerEvent(id("keypad_fail"), tr("event.keypad_fail"), RlcApi.FilterKind.PLAYER);
        // badge_read filters on free text, while the two keypad events filter on a player.
        RlcApi.registerEvent(id("badge_read"), tr("event.badge_read"), RlcApi.FilterKind.TEXT);

        // --- VALUES -----------------------------------------------------

        RlcApi.registerValue(id("players"), tr("value.players"),
                (level, pos) -> level.getServer().getPlayerCount());
        // Time 0 is 06:00, so hours are shifted by 6 and wrapped: 18000 gives (18+6)%24 = 0,
        // midnight; 30000 on day two gives 12.
        RlcApi.registerValue(id("hour"), tr("value.hour"),
                (level, pos) -> (int) ((level.getOverworldClockTime() / 1000 + 6) % 24));
        // Light is sampled in the block above the origin.
        RlcApi.registerValue(id("light"), tr("value.light"),
                (level, pos) -> level.getMaxLocalRawBrightness(pos.above()));
    }

    /**
     * Strips first, so " 12 " parses as 12; any text that is not an int, including values past
     * Integer.MAX_VALUE, returns the fallback.
     */
    static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.strip());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
