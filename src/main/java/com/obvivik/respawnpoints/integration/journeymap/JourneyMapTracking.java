package com.obvivik.respawnpoints.integration.journeymap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Centralized storage for per-entry tracking keyed by server entry ID.
 *
 * <p>Both maps follow the same pattern: each entry has a server-side ID, and
 * the integration code keeps a parallel record of the corresponding
 * JourneyMap GUID and the last known map color. Having them in one place
 * ensures they are always cleared together.
 *
 * <ul>
 *   <li>{@link #ENTRY_TO_GUID} — server entry ID → JM waypoint GUID.</li>
 *   <li>{@link #LAST_KNOWN_COLOR} — server entry ID → last observed JM map color
 *       (RGB, no alpha). Used by {@link JourneyMapWaypointSync} to detect user-initiated
 *       color changes.</li>
 * </ul>
 */
final class JourneyMapTracking {

    /** Custom-data key used to tag waypoints with their server entry ID. */
    static final String CUSTOM_KEY = "respawnpoints:id";

    /** Server entry ID → JourneyMap waypoint GUID. */
    static final Map<String, String> ENTRY_TO_GUID = new ConcurrentHashMap<>();

    /** Server entry ID → last known map color (RGB, without alpha). */
    static final Map<String, Integer> LAST_KNOWN_COLOR = new ConcurrentHashMap<>();

    // ------------------------------------------------------------------ GUID

    static String getGuid(String entryId) {
        // ConcurrentHashMap rejects null keys, so a null entry ID throws here instead of returning
        // null.
        return ENTRY_TO_GUID.get(entryId);
    }

    static void putGuid(String entryId, String guid) {
        // A null entry ID or GUID throws. An existing mapping for the entry is replaced.
        ENTRY_TO_GUID.put(entryId, guid);
    }

    static void removeGuid(String entryId) {
        ENTRY_TO_GUID.remove(entryId);
    }

    // ------------------------------------------------------------------ Color

    static Integer getLastKnownColor(String entryId) {
        return LAST_KNOWN_COLOR.get(entryId);
    }

    static void putLastKnownColor(String entryId, int color) {
        LAST_KNOWN_COLOR.put(entryId, color);
    }

    static void removeLastKnownColor(String entryId) {
        LAST_KNOWN_COLOR.remove(entryId);
    }

    // ------------------------------------------------------------------ Clear

    /** Clears all tracking maps. */
    static void clear() {
        // These are two separate clears, so a reader in between may see one map emptied and the
        // other not.
        ENTRY_TO_GUID.clear();
        LAST_KNOWN_COLOR.clear();
    }
}
