/*
 * Holds the latest respawn offer from the server: an unmodifiable entry list, its id, its arrival
 * time and whether it is still armed. Every member locks the class, so the network handler and
 * client tick see consistent values. set arms an offer, updateLive swaps entries only, and disarm
 * keeps entries readable.
 */
package com.obvivik.respawnpoints.client;

import com.obvivik.respawnpoints.model.RespawnEntry;

import java.util.List;

public final class PendingRespawn {

    private static List<RespawnEntry> entries = List.of();
    private static boolean hasPending = false;
    /**
     * 0 means no offer; hasEmptyOffer and clearEmptyOffer both depend on that.
     */
    private static long offerId = 0L;
    private static long setNanos = 0L;

    private PendingRespawn() {
    }

    public static synchronized void set(List<RespawnEntry> list, long id) {
        // An unmodifiable snapshot, so entries() can hand it out directly and later changes to the
        // caller's list do not show through.
        entries = List.copyOf(list);
        hasPending = true;
        offerId = id;
        setNanos = System.nanoTime();
    }

    public static synchronized void updateLive(List<RespawnEntry> list) {
        entries = List.copyOf(list);
    }

    public static synchronized void clear() {
        entries = List.of();
        hasPending = false;
        offerId = 0L;
        setNanos = 0L;
    }

    public static synchronized void disarm() {
        hasPending = false;
    }

    public static synchronized boolean hasPending() {
        // An armed offer with no entries does not count as pending.
        return hasPending && !entries.isEmpty();
    }

    public static synchronized boolean hasEmptyOffer() {
        return offerId != 0L && entries.isEmpty();
    }

    public static synchronized long offerId() {
        return offerId;
    }

    public static synchronized long setNanos() {
        return setNanos;
    }

    public static synchronized List<RespawnEntry> entries() {
        return entries;
    }

    public static synchronized void clearEmptyOffer() {
        if (offerId != 0L && entries.isEmpty()) {
            offerId = 0L;
        }
    }
}
