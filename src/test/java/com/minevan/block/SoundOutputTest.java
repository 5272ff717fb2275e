/*
 * Checks the sound block in three phases. In once mode, a rising edge plays the chime a single
 * time over forty ticks, with volume 200 and pitch 150 read as 2.0 and 1.5. Removing power then
 * sends a stop packet only to players in range. In repeat mode with interval 1, it plays again
 * within twenty ticks and once more a tick later. Finally the screen's buttons change interval,
 * mode and stop mode, and the saved config is checked.
 */
package com.minevan.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minevan.TestWorld;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** J15: plays on a rising edge, again every interval in repeat mode, a stop packet on off. */
class SoundOutputTest {
    @Test
    void soundOutput() {
        try (TestWorld world = new TestWorld()) {
            BlockPos pos = new BlockPos(2, 1, 2);
            BlockPos power = pos.relative(Direction.SOUTH);
            world.place(RlcContent.SOUND_ITEM.get(), pos, Direction.NORTH);
            CompoundTag data = new CompoundTag();
            data.putString("sound", "minecraft:block.note_block.chime");
            data.putInt("volume", 200);
            data.putInt("pitch", 150);
            data.putString("mode", "once");
            data.putString("stop_mode", "stop");
            world.save(pos, data);
            List<Level.PlayedSound> sounds = world.level.sounds;
            world.power(power, true);
            world.host.tick(40);
            assertEquals(1, sounds.size());
            Identifier chime = Identifier.withDefaultNamespace("block.note_block.chime");
            assertEquals(chime, sounds.get(0).sound().location());
            // Percent settings become multipliers: volume 200 gives 2.0 and pitch 150 gives 1.5.
            assertEquals(2f, sounds.get(0).volume());
            assertEquals(1.5f, sounds.get(0).pitch());

            // Volume 200 reaches 40 blocks: a player farther away gets no stop packet.
            ServerPlayer far = world.host.login("Alex");
            // x 60 is 58 blocks from the block at x 2, beyond the 40-block reach (2.0 times 16) of
            // volume 200.
            far.snapTo(60, 1, 2, 0f, 0f);
            world.power(power, false);
            world.host.tick();
            // The nearby player gets exactly one packet, for the chime on the BLOCKS source.
            assertEquals(List.of(new ClientboundStopSoundPacket(chime, SoundSource.BLOCKS)),
                    world.player.connection.sent());
            assertEquals(List.of(), far.connection.sent());

            data.putString("mode", "repeat");
            data.putInt("interval", 1);
            world.save(pos, data);
            world.power(power, true);
            // The rising edge brings the count to 2, and the repeat on the next tick brings it to
            // 3, which fits an interval of 1 spanning twenty ticks.
            world.host.tick(20);
            assertEquals(2, sounds.size());
            world.host.tick();
            assertEquals(3, sounds.size());

            // Through the screen: in repeat mode the interval's ‹ lowers it, and in once mode the
            // stop row's button keeps the mode.
            data.putInt("interval", 5);
            data.putString("stop_mode", "keep");
            world.save(pos, data);
            world.host.rightClick(world.player, pos, Direction.NORTH);
            // Index 2 picks the third ‹ button, which the comment above takes to be the
            // interval's, so 5 becomes 4.
            world.click(world.widgets("‹").get(2));
            world.click("Play once");
            // Starting from "keep", this click is expected to leave a saved stop_mode of "stop".
            world.click("Stop when unpowered");
            // getLast picks the last Save widget found, in case more than one matches.
            world.click(world.widgets("Save").getLast());
            CompoundTag saved = ((SoundBlockEntity) world.level.getBlockEntity(pos)).exportConfig();
            assertEquals(4, saved.getIntOr("interval", 0));
            assertEquals("once", saved.getStringOr("mode", ""));
            assertEquals("stop", saved.getStringOr("stop_mode", ""));
        }
    }
}
