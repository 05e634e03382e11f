package com.obvivik.respawnpoints.integration;

import com.obvivik.respawnpoints.Constants;
import com.obvivik.respawnpoints.client.MapManagerChoice;
import com.obvivik.respawnpoints.client.RespawnClientConfig;
import com.obvivik.respawnpoints.model.RespawnEntry;
import com.obvivik.respawnpoints.platform.Services;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Single public entry point for the optional map integrations (Xaero's Minimap/World Map and
 * JourneyMap). Everything is detection-driven: it checks what is installed and only mirrors the
 * respawn list into the resolved map when that map is present.
 *
 * Each map's sync lives in its own class ({@code xaero.XaeroWaypointSync},
 * {@code journeymap.JourneyMapWaypointSync}). Those classes are loaded reflectively by name so a
 * missing map mod is never linked against.
 */
public final class MapIntegrations {

    // Fully-qualified names passed to Class.forName, spelled as literals so this class carries no
    // compile-time reference to the classes that touch map APIs.
    private static final String XAERO_SYNC = "com.obvivik.respawnpoints.integration.xaero.XaeroWaypointSync";
    private static final String JOURNEYMAP_SYNC = "com.obvivik.respawnpoints.integration.journeymap.JourneyMapWaypointSync";

    private MapIntegrations() {}

    /** No-op; detection happens at call time. */
    public static void init() {
    }

    /** Whether both Xaero's Minimap and Xaero's World Map are installed. */
    public static boolean isXaeroPresent() {
        // Both mods are required; either one alone counts as Xaero being absent.
        return Services.PLATFORM.isModLoaded("xaerominimap") && Services.PLATFORM.isModLoaded("xaeroworldmap");
    }

    /** Whether JourneyMap is installed. */
    public static boolean isJourneyMapPresent() {
        return Services.PLATFORM.isModLoaded("journeymap");
    }

    /**
     * Mirrors the given respawn list into the map chosen by {@link MapManagerChoice#resolve()},
     * if that map is installed.
     */
    public static void syncClientWaypoints(List<RespawnEntry> entries) {
        RespawnClientConfig.ActiveMap target = MapManagerChoice.resolve();
        // Only the resolved map receives the list. If that map's mod is missing, nothing is synced
        // and there is no fallback to the other map.
        if (target == RespawnClientConfig.ActiveMap.XAERO && isXaeroPresent()) invoke(XAERO_SYNC, entries);
        else if (target == RespawnClientConfig.ActiveMap.JOURNEYMAP && isJourneyMapPresent()) invoke(JOURNEYMAP_SYNC, entries);
    }

    /**
     * Calls the JourneyMap sync's static {@code clearAll()} reflectively; does nothing when
     * JourneyMap or the sync class is unavailable.
     */
    public static void clearJourneyMapTracking() {
        // There is no presence check here, unlike syncClientWaypoints. A missing map mod shows up
        // as an exception that is swallowed below without logging.
        try {
            Class<?> sync = Class.forName(JOURNEYMAP_SYNC);
            // getMethod finds only a public clearAll, and the null receiver requires it to be
            // static.
            sync.getMethod("clearAll").invoke(null);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            // JourneyMap not installed or its API unavailable; skip.
        }
    }

    /**
     * Whether Xaero has a current session with a waypoints manager and a current world. Read
     * reflectively so a missing or changed accessor degrades to "not ready".
     */
    public static boolean isXaeroSessionReady() {
        try {
            Class<?> sessionClass = Class.forName("xaero.common.XaeroMinimapSession");
            // getDeclaredMethod requires getCurrentSession to be declared on this exact class. The
            // later lookups use getMethod on the runtime class, so inherited public methods match
            // there.
            Object session = sessionClass.getDeclaredMethod("getCurrentSession").invoke(null);
            if (session == null) return false; // no session: no world loaded

            Object manager = session.getClass().getMethod("getWaypointsManager").invoke(session);
            if (manager == null) return false;

            Object world = manager.getClass().getMethod("getCurrentWorld").invoke(manager);
            return world != null;
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return false; // cannot confirm: treat as not ready
        }
    }

    /**
     * Loads the named integration class by string and invokes its static {@code sync(List)},
     * logging and skipping any failure. {@link ReflectiveOperationException} covers a missing or
     * renamed class or method, {@link LinkageError} covers a map class whose dependencies cannot
     * be linked.
     */
    private static void invoke(String className, List<RespawnEntry> entries) {
        try {
            Class<?> clazz = Class.forName(className);
            // This matches only a sync declared directly in the class with a parameter of exactly
            // List. An exception thrown inside sync arrives wrapped in InvocationTargetException,
            // which is a ReflectiveOperationException, so it is logged and skipped too.
            Method sync = clazz.getDeclaredMethod("sync", List.class);
            sync.invoke(null, entries);
        } catch (ReflectiveOperationException | LinkageError e) {
            // The trailing exception fills no placeholder, so it is logged as the cause with its
            // stack trace.
            Constants.LOG.warn("Map waypoint sync '{}' failed, skipping", className, e);
        }
    }
}
