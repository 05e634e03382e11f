/*
 * Serializes one respawn point to a packet buffer and back. write emits the ten components in
 * declaration order, and the static read consumes them in that same order, so the two methods must
 * change together. The type travels as its enum ordinal and is checked against RespawnPointsType
 * on read.
 */
package com.obvivik.respawnpoints.model;

import io.netty.handler.codec.DecoderException;

import net.minecraft.class_2338;
import net.minecraft.class_9129;

/**
 * A snapshot record of a respawn point, written to and read from a packet buffer.
 * The dimension is carried as a string.
 */
public record RespawnEntry(
        String id,
        RespawnPointsType type,
        String name,
        String symbol,
        int color,
        /** Dimension id as a string. */
        String dimension,
        class_2338 pos,
        boolean concealed,
        int charges,
        int cooldownSec) {

    public void write(class_9129 buf) {
        buf.method_10814(id);
        // Only the ordinal is sent, so reordering the RespawnPointsType constants changes what
        // each ordinal means on the receiving side.
        buf.method_52997(type.ordinal());
        buf.method_10814(name);
        buf.method_10814(symbol);
        buf.method_53002(color);
        buf.method_10814(dimension);
        buf.method_10807(pos);
        buf.method_52964(concealed);
        buf.method_10804(charges);
        buf.method_10804(cooldownSec);
    }

    public static RespawnEntry read(class_9129 buf) {
        String id           = buf.method_19772();
        // readByte yields a signed value from -128 to 127. With the five current constants, an
        // ordinal of 5 or -1 raises DecoderException instead of an array index error.
        int ordinal         = buf.readByte();
        RespawnPointsType[] values = RespawnPointsType.values();
        if (ordinal < 0 || ordinal >= values.length) {
            throw new DecoderException("Unknown RespawnPointsType ordinal: " + ordinal);
        }
        RespawnPointsType type = values[ordinal];
        String name         = buf.method_19772();
        String symbol       = buf.method_19772();
        int color           = buf.readInt();
        String dimension    = buf.method_19772();
        class_2338 pos      = buf.method_10811();
        boolean concealed   = buf.readBoolean();
        int charges         = buf.method_10816();
        int cooldownSec     = buf.method_10816();
        return new RespawnEntry(id, type, name, symbol, color, dimension, pos, concealed, charges, cooldownSec);
    }
}
