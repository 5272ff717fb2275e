/*
 * Handles a named access point that works as either a keypad or a badge reader, depending on the
 * kind string passed to the constructor. A correct code from tryCode, or any badge passed to
 * readBadge, starts a countdown of pulse seconds in ticks. Both paths record the player in Actors
 * and fire an event through RlcApi. serverTick lowers the countdown by one each tick and, while it
 * is above zero, drives the block level and publishes the state to TechRegistry. summary,
 * writeStatus and compute all read the same countdown, so they switch on and off together.
 */
package com.minevan.block;

import com.minevan.api.RlcApi;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Entrada en palabra o placa: keypad emite un pulso de {@code pulse} segundos
 * tras un código correcto; badge_reader declara la placa leída durante
 * {@code pulse} segundos.
 */
public class AccessBlockEntity extends NamedValueBlockEntity {
    private final String kind;

    private String secret = "";
    private int pulse = 1;           // segundos de apertura
    /**
     * Ticks left in the current opening; 0 means locked or idle. For example, a pulse of 3 seconds
     * sets it to 60.
     */
    private int remaining;
    private String badge = "";

    public AccessBlockEntity(BlockPos pos, BlockState state, String kind) {
        super(kind.equals("keypad") ? RlcContent.KEYPAD_BE.get()
                : RlcContent.BADGE_READER_BE.get(), pos, state);
        this.kind = kind;
        // The default pulse is 3 seconds for the keypad and 1 second for the reader. readConfig
        // keeps this value when the tag has no "pulse".
        this.pulse = kind.equals("keypad") ? 3 : 1;
    }

    @Override
    public String kind() {
        return kind;
    }

    private boolean isKeypad() {
        return kind.equals("keypad");
    }

    @Override
    public String summary() {
        if (isKeypad()) {
            return remaining > 0 ? "OPEN" : "LOCKED";
        }
        // While active, the reader shows the last badge in quotes; otherwise it shows "-".
        return remaining > 0 ? "\"" + badge + "\"" : "-";
    }

    @Override
    protected void writeConfig(CompoundTag tag) {
        super.writeConfig(tag);
        // Only the keypad stores a secret, so the reader's config holds just the inherited fields
        // and the pulse.
        if (isKeypad()) {
            tag.putString("secret", secret);
        }
        tag.putInt("pulse", pulse);
    }

    @Override
    protected void readConfig(CompoundTag tag) {
        super.readConfig(tag);
        if (isKeypad()) {
            secret = clean(tag.getStringOr("secret", ""), 12);
        }
        // A stored pulse is clamped to the range 1–60 seconds, so 0 becomes 1 and 120 becomes 60.
        pulse = Mth.clamp(tag.getIntOr("pulse", pulse), 1, 60);
    }

    @Override
    public void writeStatus(CompoundTag tag) {
        if (isKeypad()) {
            tag.putInt("value", remaining > 0 ? 1 : 0);
        } else {
            tag.putString("badge", remaining > 0 ? badge : "");
        }
    }

    private static Identifier event(String path) {
        return Identifier.fromNamespaceAndPath("rlc", path);
    }

    /** Comprueba un código tecleado en el keypad. */
    public void tryCode(ServerLevel level, ServerPlayer player, String code) {
        // An empty secret never matches, so a keypad with no secret set denies every code, the
        // empty code included.
        boolean ok = !secret.isEmpty() && secret.equals(code);
        if (ok) {
            // This converts seconds to ticks at 20 per second. A second correct code while the
            // keypad is open restarts the countdown from the full value rather than adding to it.
            remaining = pulse * 20;
            level.playSound(null, worldPosition, SoundEvents.NOTE_BLOCK_CHIME.value(),
                    SoundSource.BLOCKS, 1.0F, 1.6F);
            player.sendOverlayMessage(Component.translatable("rlc.access.granted")
                    .withStyle(ChatFormatting.GREEN));
        } else {
            level.playSound(null, worldPosition, SoundEvents.NOTE_BLOCK_BASS.value(),
                    SoundSource.BLOCKS, 1.0F, 0.6F);
            player.sendOverlayMessage(Component.translatable("rlc.access.denied")
                    .withStyle(ChatFormatting.RED));
        }
        // Success and failure both update the last actor and fire an event, named keypad_ok or
        // keypad_fail, that carries the player's name.
        Actors.record(level, worldPosition, player);
        RlcApi.fire(event(ok ? "keypad_ok" : "keypad_fail"), player.getGameProfile().name(),
                level, player.position());
    }

    /** Registra una placa leída por el lector. */
    public void readBadge(ServerLevel level, ServerPlayer player, String id) {
        // Any id is accepted. It replaces the previous badge and restarts the countdown, and the
        // event carries the badge id instead of the player name.
        badge = id;
        remaining = pulse * 20;
        level.playSound(null, worldPosition, SoundEvents.NOTE_BLOCK_BIT.value(),
                SoundSource.BLOCKS, 1.0F, 1.8F);
        player.sendOverlayMessage(Component.translatable("rlc.badge.read", id)
                .withStyle(ChatFormatting.AQUA));
        Actors.record(level, worldPosition, player);
        RlcApi.fire(event("badge_read"), id, level, player.position());
        setChanged();
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        // The countdown only advances while the block is a TechBlock.
        if (!(state.getBlock() instanceof TechBlock tb)) {
            return;
        }
        // The countdown is lowered before the state is published. A 60-tick countdown therefore
        // shows open for 59 ticks and closed on the tick it reaches 0.
        if (remaining > 0) {
            remaining--;
        }
        if (isKeypad()) {
            tb.setLevel(level, pos, state, remaining > 0 ? 15 : 0);
            TechRegistry.update(level, pos, name, kind, remaining > 0 ? 1 : 0);
        } else {
            // The reader sets its level to 1 rather than 15 and publishes the badge text instead
            // of a number.
            tb.setLevel(level, pos, state, remaining > 0 ? 1 : 0);
            TechRegistry.updateText(level, pos, name, kind, remaining > 0 ? badge : "");
        }
    }

    @Override
    protected int compute(ServerLevel level, BlockPos pos) {
        return remaining > 0 ? 15 : 0;
    }
}
