/*
 * Sends a list of RespawnEntry records with a liveSync flag and an offer id. write emits the
 * count, each entry via RespawnEntry.write, then the flag and the id; read mirrors that order and
 * delegates each entry to RespawnEntry.read.
 */
package com.obvivik.respawnpoints.network;

import com.obvivik.respawnpoints.model.RespawnEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * A list of respawn entries.
 *
 * @param entries   respawn entries
 * @param liveSync  whether this is a live sync
 * @param offerId   offer id; 0 when there is none
 */
public record RespawnListPacket(List<RespawnEntry> entries, boolean liveSync, long offerId) implements class_8710 {

    /** Convenience constructor with an offer id of 0. */
    public RespawnListPacket(List<RespawnEntry> entries, boolean liveSync) {
        // Supplies 0 for offerId, the value the record treats as no offer.
        this(entries, liveSync, 0L);
    }

    public static final class_8710.class_9154<RespawnListPacket> TYPE = new class_8710.class_9154(
            class_2960.method_60655("respawnpoints", "respawn_list"));

    public static final class_9139<class_9129, RespawnListPacket> CODEC =
            class_9139.method_56438(RespawnListPacket::write, RespawnListPacket::read);

    private void write(class_9129 buf) {
        buf.method_10804(entries.size());
        for (RespawnEntry entry : entries) {
            entry.write(buf);
        }
        buf.method_52964(liveSync);
        buf.method_10791(offerId);
    }

    private static RespawnListPacket read(class_9129 buf) {
        int size = buf.method_10816();
        // The wire count sizes the list up front; a negative count makes the ArrayList constructor
        // throw IllegalArgumentException.
        List<RespawnEntry> entries = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            entries.add(RespawnEntry.read(buf));
        }
        boolean live = buf.readBoolean();
        long id = buf.method_10792();
        // List.copyOf returns an unmodifiable list, so consumers of a decoded packet cannot change
        // its entries.
        return new RespawnListPacket(List.copyOf(entries), live, id);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
