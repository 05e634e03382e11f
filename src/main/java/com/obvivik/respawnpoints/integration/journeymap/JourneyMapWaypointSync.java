package com.obvivik.respawnpoints.integration.journeymap;

import com.obvivik.respawnpoints.Constants;
import com.obvivik.respawnpoints.client.EntryNames;
import com.obvivik.respawnpoints.model.RespawnEntry;
import com.obvivik.respawnpoints.network.RecolorPointPacket;
import com.obvivik.respawnpoints.platform.Services;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.client.event.MappingEvent;
import journeymap.api.v2.common.event.common.WaypointEvent;
import journeymap.api.v2.common.event.common.WaypointGroupEvent;
import journeymap.api.v2.common.waypoint.Waypoint;
import journeymap.api.v2.common.waypoint.WaypointFactory;
import journeymap.api.v2.common.waypoint.WaypointGroup;

import net.minecraft.class_2338;

/**
 * Synchronizes {@link RespawnEntry} data to JourneyMap waypoints over the JM API v2.
 *
 * <p><b>Architecture:</b> The client maintains a local map keyed by server entry ID
 * → JourneyMap waypoint GUID. State is kept current via the JM event bus:
 *
 * <ul>
 *   <li>{@code MAPPING_STARTED} — set {@link #journeyMapReady} flag, restore tracking, replay cached {@code pendingEntries}</li>
 *   <li>{@code MAPPING_STOPPED} — reset {@link #journeyMapReady}, discard tracking and pending recolors</li>
 *   <li>{@code WAYPOINT_EVENT(CREATE|READ)} — update local tracking map</li>
 *   <li>{@code WAYPOINT_EVENT(UPDATE)} — detect user-initiated color changes and queue them for the server</li>
 *   <li>{@code WAYPOINT_EVENT(DELETED)} — remove from local tracking map</li>
 *   <li>{@code WAYPOINT_GROUP_EVENT(DELETED)} — mark group for recreation on next sync</li>
 * </ul>
 *
 * <p>On {@link #sync}: waypoints already in the local map are UPDATED by GUID.
 * New server entries trigger CREATE. Removed entries trigger REMOVE by GUID.
 * Waypoint lookups go through the local map.
 *
 * <p><b>Recolors:</b> Color changes made on the map are collected in
 * {@code PENDING_RECOLORS} and sent to the server in a batch during the next sync.
 *
 * <p><b>Replay:</b> While mapping is not running, entries are cached in
 * {@code pendingEntries} and replayed on {@code MAPPING_STARTED}.
 */
public final class JourneyMapWaypointSync {

    private static final String GROUP_NAME = "Respawn Points";
    private static final String MOD_ID = "respawnpoints";

    private static volatile IClientAPI api;

    /** True after {@code MAPPING_STARTED} fires — we trust tracking data only when this is set. */
    private static volatile boolean journeyMapReady = false;

    /** Set to true when a group DELETED event fires. Consumed when the group is next needed. */
    private static volatile boolean groupDeleted = false;

    /**
     * Pending recolor requests: server entry ID → new RGB color picked on the map.
     * Sent to the server as {@link RecolorPointPacket}s and cleared at the end of each sync.
     */
    private static final Map<String, Integer> PENDING_RECOLORS = new ConcurrentHashMap<>();

    /** Last entry list passed to {@link #sync} while JM was not ready — replayed on MAPPING_STARTED. */
    private static volatile List<RespawnEntry> pendingEntries;

    private JourneyMapWaypointSync() {}

    /** Called from JM's plugin init callback. */
    public static void setApi(IClientAPI jmClientApi) {
        api = jmClientApi;
    }

    // ------------------------------------------------------------------ Public API

    /**
     * If mapping is ready, syncs immediately; otherwise caches the entries and
     * replays them when {@link MappingEvent.Stage#MAPPING_STARTED} fires.
     */
    public static void sync(List<RespawnEntry> entries) {
        if (!journeyMapReady) {
            // Only the latest list is kept. It is copied so later changes by the caller can't
            // alter the replay. List.copyOf throws on a null list or a null element, and this call
            // is outside the try.
            pendingEntries = List.copyOf(entries);
            return;
        }
        try {
            // This copy keeps syncInner's iteration stable. Any failure, including a null element,
            // is logged and swallowed.
            syncInner(List.copyOf(entries));
        } catch (Throwable t) {
            Constants.LOG.debug("JourneyMap waypoint sync failed, skipping", t);
        }
    }

    // ------------------------------------------------------------------ MappingEvent handler

    /**
     * Single handler for all mapping stage transitions.
     *
     * <p>{@code MAPPING_STARTED}: set {@link #journeyMapReady}, reset {@link #groupDeleted},
     * restore tracking from JM's stored waypoints, then replay any pending entries.
     *
     * <p>{@code MAPPING_STOPPED}: reset {@link #journeyMapReady}, clear pending entries,
     * discard all tracking data.
     */
    public static void onMappingEvent(MappingEvent event) {
        if (event.getStage() == MappingEvent.Stage.MAPPING_STARTED) {
            Constants.LOG.info("JourneyMap MAPPING_STARTED received");
            journeyMapReady = true;
            groupDeleted = false;
            // Tracking is restored before the cached list is replayed, so waypoints JM already
            // stores are updated by GUID instead of duplicated.
            restoreTracking();
            List<RespawnEntry> cached = pendingEntries;
            // The list is taken and cleared before the sync, so each cached list is replayed at
            // most once.
            pendingEntries = null;
            if (cached != null) {
                try {
                    syncInner(cached);
                } catch (Throwable t) {
                    Constants.LOG.debug("JourneyMap deferred sync failed", t);
                }
            }
        } else if (event.getStage() == MappingEvent.Stage.MAPPING_STOPPED) {
            // After a stop, tracked GUIDs and unsent recolors are dropped. The next start rebuilds
            // tracking from JM's stored group.
            journeyMapReady = false;
            groupDeleted = false;
            pendingEntries = null;
            JourneyMapTracking.clear();
            PENDING_RECOLORS.clear();
        }
    }

    // ------------------------------------------------------------------ WAYPOINT_EVENT handler

    /**
     * Keeps the local tracking map in sync with JM waypoint state.
     *
     * <p>{@code CREATE}/{@code READ}: store GUID in the local map keyed by entry ID.
     * We also capture the color so we can detect user-initiated changes later.
     *
     * <p>{@code UPDATE}: detect color changes (compared to last known color). If
     * the color changed, queue it for forwarding to the server on the next sync.
     *
     * <p>{@code DELETED}: remove from local tracking map and drop any pending
     * recolor for that entry.
     *
     * <p>We only handle waypoints whose GUID matches our stored mapping.
     */
    public static void onWaypointEvent(WaypointEvent event) {
        // Events outside a running mapping session are ignored, matching the cleared tracking
        // state.
        if (!journeyMapReady) return;

        Waypoint wp = event.getWaypoint();
        if (wp == null || !MOD_ID.equals(wp.getModId())) return;

        String entryId = wp.getCustomData(JourneyMapTracking.CUSTOM_KEY);
        if (entryId == null) return;

        String storedGuid = JourneyMapTracking.getGuid(entryId);
        // Only a waypoint already tracked under this entry ID passes. An untracked one (stored
        // GUID null) or one with a different GUID is ignored, so CREATE and READ here only refresh
        // the stored color.
        if (!Objects.equals(wp.getGuid(), storedGuid)) return;

        switch (event.getContext()) {
            case CREATE, READ -> {
                JourneyMapTracking.putGuid(entryId, wp.getGuid());
                // Alpha is masked off so colors compare as RGB; for example, 0xFF3366CC is stored
                // as 0x3366CC.
                JourneyMapTracking.putLastKnownColor(entryId, wp.getColor() & 0xFFFFFF);
            }
            case UPDATE -> {
                int mapColor = wp.getColor() & 0xFFFFFF;

                // Detect color changes and queue them for the server
                Integer last = JourneyMapTracking.getLastKnownColor(entryId);
                // last is unboxed, so this compares values rather than Integer references. No
                // known color means no change is reported. Recording the new color stops the same
                // change from being queued twice.
                if (last != null && last != mapColor) {
                    PENDING_RECOLORS.put(entryId, mapColor);
                    JourneyMapTracking.putLastKnownColor(entryId, mapColor);
                }
            }
            case DELETED -> {
                JourneyMapTracking.removeGuid(entryId);
                JourneyMapTracking.removeLastKnownColor(entryId);
                // A deleted waypoint's pending recolor is dropped as well, so it is never sent.
                PENDING_RECOLORS.remove(entryId);
            }
            default -> {
            }
        }
    }

    // ------------------------------------------------------------------ GROUP_EVENT handler

    /**
     * When our group is deleted, set a flag so the group is recreated the next
     * time {@link #sync} needs it, and discard tracking data.
     */
    public static void onWaypointGroupEvent(WaypointGroupEvent event) {
        if (!journeyMapReady) return;

        WaypointGroup group = event.getGroup();
        if (group == null || !MOD_ID.equals(group.getModId())) return;
        // Only the group named GROUP_NAME counts; other groups of this mod are ignored.
        if (!GROUP_NAME.equals(group.getName())) return;

        if (event.getContext() == WaypointGroupEvent.Context.DELETED) {
            Constants.LOG.info("JourneyMap group '{}' deleted by user, will recreate on next sync", GROUP_NAME);
            // Tracking and unsent recolors are discarded along with the group. The flag makes the
            // next getOrCreateGroup call build a new group.
            groupDeleted = true;
            JourneyMapTracking.clear();
            PENDING_RECOLORS.clear();
        }
    }

    /** Clears all JourneyMap tracking state. */
    public static void clearAll() {
        JourneyMapTracking.clear();
        PENDING_RECOLORS.clear();
        groupDeleted = false;
    }

    // ------------------------------------------------------------------ Startup helpers

    /**
     * Scans JourneyMap's API for previously stored respawnpoints waypoints and
     * populates the local tracking maps.
     * Uses {@link IClientAPI#getWaypoint(String, String)} to resolve each group
     * waypoint ID to the full {@link Waypoint} object.
     */
    private static void restoreTracking() {
        IClientAPI currentApi = api;
        if (currentApi == null) return;
        try {
            // WaypointGroup.getWaypointIds() returns waypoint GUIDs (not entry IDs).
            WaypointGroup group = currentApi.getWaypointGroupByName(MOD_ID, GROUP_NAME);
            if (group == null) return;
            int count = 0;
            // Group IDs are GUIDs, and each one is resolved to its waypoint to read the entry-ID
            // tag. Missing and untagged waypoints are skipped.
            for (String guid : group.getWaypointIds()) {
                Waypoint wp = currentApi.getWaypoint(MOD_ID, guid);
                if (wp != null) {
                    String entryId = wp.getCustomData(JourneyMapTracking.CUSTOM_KEY);
                    if (entryId != null) {
                        JourneyMapTracking.putGuid(entryId, wp.getGuid());
                        JourneyMapTracking.putLastKnownColor(entryId, wp.getColor() & 0xFFFFFF);
                        count++;
                    }
                }
            }
            Constants.LOG.info("JourneyMap restored {} tracked waypoints from group '{}'", count, GROUP_NAME);
        } catch (Exception e) {
            // A failure leaves tracking partly filled. The next sync then creates new waypoints
            // for entries it could not match.
            Constants.LOG.debug("Could not restore JourneyMap tracking from API", e);
        }
    }

    // ------------------------------------------------------------------ Internal helpers

    /**
     * Gets or creates our locked group. If {@link #groupDeleted} was set
     * (by the group DELETED event), forces recreation regardless of API state.
     * Otherwise checks the API's state; recreates only if the group
     * is absent or the reference has gone stale.
     */
    private static WaypointGroup getOrCreateGroup(IClientAPI currentApi) {
        if (groupDeleted) {
            // The flag is consumed before creating, so each group deletion forces only one
            // recreation.
            groupDeleted = false;
            return createNewGroup(currentApi);
        }
        WaypointGroup group = currentApi.getWaypointGroupByName(MOD_ID, GROUP_NAME);
        if (group == null || !isGroupValid(group)) {
            return createNewGroup(currentApi);
        }
        return group;
    }

    /** Creates a fresh locked group and registers it with JM. */
    private static WaypointGroup createNewGroup(IClientAPI currentApi) {
        WaypointGroup group = WaypointFactory.createWaypointGroup(MOD_ID, GROUP_NAME);
        // The group is created locked; syncInner unlocks it only around addWaypoint.
        group.setLocked(true);
        currentApi.addWaypointGroup(group);
        Constants.LOG.info("JourneyMap created new locked group: {}", group.getName());
        return group;
    }

    /**
     * Checks whether a group object is still usable. A group whose
     * getName/getGuid throws is treated as stale.
     */
    private static boolean isGroupValid(WaypointGroup group) {
        try {
            // These are called only to see whether they throw; the results are unused.
            group.getName();
            group.getGuid();
            return true;
        } catch (Exception e) {
            Constants.LOG.info("JourneyMap group reference is stale, will recreate");
            return false;
        }
    }

    // ------------------------------------------------------------------ Core sync

    /**
     * Syncs the given entries to JourneyMap.
     *
     * <p><b>Update path:</b> For each wanted entry, look up its GUID in the local map.
     * If found, fetch the waypoint by GUID and update its fields. If not found,
     * create it and add it to the group. Also detects color changes made on the map
     * since the last sync and forwards them to the server.
     *
     * <p><b>Remove path:</b> Entry IDs in the local map but absent from {@code wanted}
     * are removed by GUID.
     */
    private static void syncInner(List<RespawnEntry> entries) {
        IClientAPI currentApi = api;
        if (currentApi == null) return;

        Map<String, RespawnEntry> wanted = new HashMap<>();
        for (RespawnEntry entry : entries) {
            // Concealed entries are left out of wanted, so the remove pass below deletes their
            // waypoints.
            if (!entry.concealed()) {
                wanted.put(entry.id(), entry);
            }
        }

        // If local tracking state is empty, scan JourneyMap's group and
        // populate our mappings so we can find and update existing
        // waypoints by GUID instead of creating duplicates.
        if (JourneyMapTracking.ENTRY_TO_GUID.isEmpty()) {
            // Tracking is also empty whenever no entries are tracked, so those syncs rescan the
            // group every time.
            restoreTracking();
        }

        // ---- Update / Create ----
        Map<String, String> seenGuids = new HashMap<>(); // entry ID → GUID
        for (RespawnEntry entry : wanted.values()) {
            String entryId = entry.id();
            class_2338 pos = entry.pos();
            String dim = entry.dimension();
            String name = EntryNames.displayName(entry);
            int serverColor = entry.color();

            String guid = JourneyMapTracking.getGuid(entryId);
            // A GUID that JM no longer resolves yields null and falls through to CREATE. The new
            // GUID then overwrites the stale one.
            Waypoint wp = guid != null ? currentApi.getWaypoint(MOD_ID, guid) : null;

            if (wp == null) {
                // ---- CREATE: new entry or stale GUID ----
                wp = WaypointFactory.createWaypoint(MOD_ID, pos, name, dim, true);
                wp.setCustomData(JourneyMapTracking.CUSTOM_KEY, entryId);
                wp.setColor(serverColor);
                wp.setEnabled(true);

                currentApi.addWaypoint(MOD_ID, wp);

                // Unlock to add the waypoint, then re-lock
                WaypointGroup g = getOrCreateGroup(currentApi);
                g.setLocked(false);
                g.addWaypoint(wp);
                g.setLocked(true);

                String newGuid = wp.getGuid();
                JourneyMapTracking.putGuid(entryId, newGuid);
                // The server color is recorded as last known, so a later UPDATE queues a recolor
                // only if the map color differs from it.
                JourneyMapTracking.putLastKnownColor(entryId, serverColor);
                seenGuids.put(entryId, newGuid);
                Constants.LOG.info("JourneyMap created waypoint '{}' (guid={}) in group '{}'", entryId, newGuid, g.getName());
            } else {
                // ---- UPDATE: existing waypoint ----
                int mapColor = wp.getColor() & 0xFFFFFF;

                // Detect user-initiated color changes and queue them for the server
                Integer last = JourneyMapTracking.getLastKnownColor(entryId);
                // For example, with last known 0x00FF00 and the map showing 0xFF0000, 0xFF0000 is
                // queued. Last known then follows the server color, which the waypoint takes below,
                // so neither the re-add nor the next sync mistakes it for another map edit.
                if (last != null && last != mapColor) {
                    PENDING_RECOLORS.put(entryId, mapColor);
                }
                // In every case our tracking follows the server value
                JourneyMapTracking.putLastKnownColor(entryId, serverColor);

                wp.setName(name);
                wp.setBlockPos(pos);
                wp.setPrimaryDimension(dim);
                // The waypoint always takes the server color here, even right after a map recolor
                // was queued above.
                wp.setColor(serverColor);
                wp.setCustomData(JourneyMapTracking.CUSTOM_KEY, entryId);
                wp.setEnabled(true);

                // The edited waypoint is passed to addWaypoint again to push the changes to JM.
                currentApi.addWaypoint(MOD_ID, wp);

                seenGuids.put(entryId, guid);
                Constants.LOG.info("JourneyMap updated waypoint '{}' (guid={})", entryId, guid);
            }
        }

        // ---- Send batched recolors to server ----
        for (Map.Entry<String, Integer> e : PENDING_RECOLORS.entrySet()) {
            // These are sent after the update loop, so recolors detected there and those queued by
            // UPDATE events since the last sync go out together. The map is cleared afterwards.
            Services.NETWORK.sendToServer(new RecolorPointPacket(e.getKey(), e.getValue()));
            Constants.LOG.trace("JourneyMap batched recolor '{}' -> 0x{}", e.getKey(), String.format("%06X", e.getValue()));
        }
        PENDING_RECOLORS.clear();

        // ---- Remove stale waypoints ----
        List<String> toRemove = new ArrayList<>();
        // IDs are gathered first and removed afterwards, keeping removal out of the iteration.
        for (var e : JourneyMapTracking.ENTRY_TO_GUID.entrySet()) {
            if (!wanted.containsKey(e.getKey())) {
                toRemove.add(e.getKey());
            }
        }
        for (String entryId : toRemove) {
            String guid = JourneyMapTracking.getGuid(entryId);
            // Tracking is dropped before the JM call, so a failed removal is only logged and is
            // not retried by later syncs.
            JourneyMapTracking.removeGuid(entryId);
            JourneyMapTracking.removeLastKnownColor(entryId);
            if (guid != null) {
                try {
                    currentApi.removeWaypoint(MOD_ID, currentApi.getWaypoint(MOD_ID, guid));
                } catch (Exception ex) {
                    Constants.LOG.warn("Could not remove JourneyMap waypoint '{}'", entryId, ex);
                }
            }
            Constants.LOG.info("JourneyMap removed stale waypoint '{}'", entryId);
        }

    }
}
