/*
 * Checks RespawnListPacket.CODEC in both directions on an in-memory buffer. A packet with one
 * entry each of SPAWN, BED, ANCHOR and WARP must decode equal to what was encoded and use up every
 * byte. A type byte past the last ordinal must make decoding throw DecoderException.
 */
package com.obvivik.respawnpoints.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obvivik.respawnpoints.model.RespawnEntry;
import com.obvivik.respawnpoints.model.RespawnPointsType;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_9129;

import org.junit.jupiter.api.Test;

class RespawnListPacketTest {

    @Test
    void codecCarriesEntriesOfEveryTypeUnchanged() {
        List<RespawnEntry> entries = List.of(
                new RespawnEntry("spawn", RespawnPointsType.SPAWN, "", "", 0xFFFFFF, "minecraft:overworld", new class_2338(0, 64, 0), false, 0, 0),
                new RespawnEntry("bed:1", RespawnPointsType.BED, "Red Bed", "B", 0xB02E26, "minecraft:overworld", new class_2338(-5, 70, 12), false, 0, 30),
                new RespawnEntry("anchor:2", RespawnPointsType.ANCHOR, "Respawn Anchor", "A", 0xAA00AA, "minecraft:the_nether", new class_2338(7, 40, -3), true, 3, 0),
                new RespawnEntry("warp:market", RespawnPointsType.WARP, "Market", "★", 0xFFFF55, "minecraft:the_end", new class_2338(100, 50, 100), false, 0, 0));
        // assertEquals below compares the whole packet, so true and 42L have to come back too.
        RespawnListPacket sent = new RespawnListPacket(entries, true, 42L);

        class_9129 buf = new class_9129(Unpooled.buffer());
        // Writes sent into buf, then the next call reads a packet back from the same buffer.
        RespawnListPacket.CODEC.method_56432(buf, sent);
        RespawnListPacket got = RespawnListPacket.CODEC.method_56431(buf);

        assertEquals(sent, got);
        // No bytes are left over, so decoding read exactly what encoding wrote.
        assertEquals(0, buf.readableBytes());
    }

    @Test
    void badTypeOrdinalFailsToDecode() {
        class_9129 buf = new class_9129(Unpooled.buffer());
        // Writes 1 and the string "x" ahead of the type byte so decoding reaches that byte. The
        // byte equals values().length, one past the last valid ordinal.
        buf.method_10804(1);
        buf.method_10814("x");
        buf.writeByte(RespawnPointsType.values().length);
        assertThrows(DecoderException.class, () -> RespawnListPacket.CODEC.method_56431(buf));
    }
}
