package com.obvivik.respawnpoints.integration.xaero;

import com.obvivik.respawnpoints.Constants;
import com.obvivik.respawnpoints.client.EntryNames;
import com.obvivik.respawnpoints.model.RespawnEntry;
import com.obvivik.respawnpoints.network.RecolorPointPacket;
import com.obvivik.respawnpoints.platform.Services;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1767;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

import xaero.common.XaeroMinimapSession;
import xaero.common.minimap.waypoints.Waypoint;
import xaero.common.minimap.waypoints.WaypointWorld;
import xaero.common.minimap.waypoints.WaypointWorldContainer;
import xaero.common.minimap.waypoints.WaypointsManager;
import xaero.hud.minimap.BuiltInHudModules;
import xaero.hud.minimap.module.MinimapSession;
import xaero.hud.minimap.waypoint.WaypointColor;
import xaero.hud.minimap.waypoint.WaypointPurpose;
import xaero.hud.minimap.waypoint.thirdparty.ThirdPartyWaypointManager;
import xaero.hud.minimap.waypoint.thirdparty.ThirdPartyWaypoints;
import xaero.hud.minimap.world.container.MinimapWorldContainer;
import xaero.hud.minimap.world.container.MinimapWorldRootContainer;
import xaero.map.mods.SupportMods;

/**
 * Mirrors {@link RespawnEntry}s as <b>Xaero third-party waypoints</b> registered under our own
 * origin, reconciling Xaero's state against the offered entries. Keyed by {@code entryId}.
 *
 * <p>All Xaero API touches are wrapped in try/catch: Xaero is optional and may change under us.
 */
public final class XaeroWaypointSync {

    /** Origin id under which our waypoints are registered with Xaero. */
    private static final class_2960 ORIGIN =
            class_2960.method_60655("respawnpoints", "point");

    /** Xaero client-session ref whose waypoints {@link #LAST_COLOR} tracks (identity compare). */
    private static Object cachedSession;

    /**
     * Last {@link WaypointColor} we synced per dimension and entry id. Used for change detection: a
     * difference vs the map's current value means the <em>map</em> was recolored, so we send that
     * color back and don't re-apply our stored color (which would clobber the user's edit).
     */
    private static final Map<String, WaypointColor> LAST_COLOR = new HashMap<>();

    private XaeroWaypointSync() {}

    /**
     * Reconciles a per-dimension diff, then sweeps stale third-party waypoints we no longer offer.
     */
    public static void sync(List<RespawnEntry> entries) {
        try {
            // Catching Throwable also absorbs linkage errors from a missing or changed Xaero, so
            // one failed sync never reaches the caller.
            syncInner(entries);
        } catch (Throwable t) {
            Constants.LOG.warn("Xaero waypoint sync failed, skipping", t);
        }
    }

    /** Drops sync-tracking state. */
    public static void clearTracking() {
        // After this, the next sync has no baselines and re-applies entry colors to every existing
        // waypoint.
        LAST_COLOR.clear();
        cachedSession = null;
    }

    private static void syncInner(List<RespawnEntry> entries) {
        class_310 minecraft = class_310.method_1551();
        // Returns without touching Xaero while no world is loaded.
        if (minecraft.field_1687 == null) {
            return;
        }
        // This must run before reconciling so colors tracked in an earlier session are never
        // compared against this session's waypoints.
        dropStaleSessionRefs();

        // Group the offered, non-concealed entries by dimension.
        Map<String, List<RespawnEntry>> byDim = new HashMap<>();
        Set<String> offerIds = new HashSet<>();
        for (RespawnEntry e : entries) {
            // Concealed entries are left out of offerIds as well, so the sweep removes any
            // waypoint they already have.
            if (e.concealed()) continue;
            byDim.computeIfAbsent(e.dimension(), k -> new ArrayList<>()).add(e);
            offerIds.add(e.id());
        }
        // Dimensions synced before and now without entries are reconciled too, so the waypoint an
        // entry leaves behind when it moves to another dimension is removed.
        for (String k : LAST_COLOR.keySet()) {
            byDim.putIfAbsent(k.substring(0, k.indexOf('|')), new ArrayList<>());
        }

        for (Map.Entry<String, List<RespawnEntry>> e : byDim.entrySet()) {
            ThirdPartyWaypoints thirdParty = thirdPartyForDimension(e.getKey());
            // Unresolvable dimensions are skipped, but their ids stay in offerIds, so the sweep
            // leaves their existing waypoints in place.
            if (thirdParty == null) continue;
            reconcileThirdParty(thirdParty, e.getValue(), e.getKey());
        }

        // Remove waypoints under our origin, in any dimension, that are no longer offered.
        sweepThirdParty(offerIds);

        try {
            if (SupportMods.minimap()) {
                SupportMods.xaeroMinimap.requestWaypointsRefresh();
            }
        } catch (Throwable ignored) {
            // ask the live minimap to update so changes land immediately
        }
    }

    /**
     * Reconciles one dimension's third-party waypoints against the intended entries. Add missing,
     * refresh existing, remove any present in third-party that are no longer offered.
     */
    private static void reconcileThirdParty(ThirdPartyWaypoints thirdParty, List<RespawnEntry> wanted, String dim) {
        Map<String, RespawnEntry> wantedById = new HashMap<>();
        for (RespawnEntry e : wanted) wantedById.put(e.id(), e);

        for (RespawnEntry e : wanted) {
            String key = key(dim, e.id());
            WaypointColor wantColor = wantPalette(e.color());
            Waypoint wp = thirdParty.get(e.id());
            String display = EntryNames.displayName(e);
            if (wp == null) {
                wp = new Waypoint(e.pos().method_10263(), e.pos().method_10264(), e.pos().method_10260(), display, e.symbol(),
                        wantColor, WaypointPurpose.NORMAL);
                // Set color by the palette ordinal.
                wp.setColor(wantColor.ordinal());
                wp.setSymbol(e.symbol());
                wp.setInitials(e.symbol());
                // Make sure the new waypoint is persistent and visible.
                wp.setTemporary(false);
                wp.setDisabled(false);
                thirdParty.add(e.id(), wp);
                // Runs after add so the registered waypoint is not flagged deleted and has no
                // render override under its id.
                clearDeletedFlag(thirdParty, e.id(), wp);
                // Remember the color we set, for change detection.
                LAST_COLOR.put(key, wantColor);
                Constants.LOG.trace("Xaero third-party waypoint '{}': name='{}' symbol='{}'",
                        key, wp.getName(), wp.getSymbol());
            } else {
                // An entry we still offer must never stay hidden.
                clearDeletedFlag(thirdParty, e.id(), wp);
                // Our waypoints are never temporary.
                wp.setTemporary(false);
                // Keep the label in sync with the entry's display name.
                if (!wp.getName().equals(display)) {
                    // Only renamed when the text differs, leaving an unchanged waypoint untouched.
                    wp.setName(display);
                }
                // Change detection: a map color that differs from the one we last synced means the
                // user recolored the waypoint on the map.
                WaypointColor mapColor = wp.getWaypointColor();
                WaypointColor lastColor = LAST_COLOR.get(key);
                // A null baseline means this session has not recorded a color yet (new session or
                // cleared tracking), so our entry color wins. Only a known baseline that differs
                // from the map counts as a user recolor.
                if (lastColor != null && !mapColor.equals(lastColor)) {
                    // Only UUID ids are reported to the server. Other ids keep the map color
                    // locally and their baseline, so later syncs keep the map color too.
                    if (isPointId(e.id())) {
                        // Send the map's color to the server; the map color stays as the user set it.
                        int rgb = paletteRgb(mapColor, e.color());
                        Constants.LOG.trace("Map-side recolor '{}' -> {}, sending to server", key, mapColor);
                        Services.NETWORK.sendToServer(new RecolorPointPacket(e.id(), rgb));
                        // The map color becomes the new baseline, so the same recolor is sent once
                        // rather than on every sync.
                        LAST_COLOR.put(key, mapColor);
                    }
                } else {
                    wp.setColor(wantColor.ordinal());
                    LAST_COLOR.put(key, wantColor);
                }
                wp.setSymbol(e.symbol());
                wp.setInitials(e.symbol());
                // Keep the coordinates current in case the entry moved.
                wp.setX(e.pos().method_10263());
                wp.setY(e.pos().method_10264());
                wp.setZ(e.pos().method_10260());
            }
        }

        // Remove anything tracked under this dimension but no longer offered.
        for (String id : new ArrayList<>(thirdPartyIds(thirdParty))) {
            if (wantedById.containsKey(id)) continue;
            thirdParty.remove(id);
            // Keys are "dim|id", so this drops the tracked color for the id in every dimension,
            // not just this one. For example, "minecraft:overworld|abc" and
            // "minecraft:the_nether|abc" both go.
            LAST_COLOR.keySet().removeIf(k -> k.endsWith("|" + id));
            Constants.LOG.trace("Removed stale Xaero third-party waypoint '{}' in {}", id, dim);
        }
    }

    /**
     * Clears Xaero's third-party deleted flag on the waypoint and removes its render-info override,
     * each best-effort.
     */
    private static void clearDeletedFlag(ThirdPartyWaypoints thirdParty, String id, Waypoint wp) {
        try {
            wp.setThirdPartyDeleted(false);
        } catch (Throwable ignored) {
            // flag setter missing on this Xaero version
        }
        try {
            thirdParty.getRenderInfoOverrides().remove(id);
        } catch (Throwable ignored) {
            // no overrides structure on this Xaero version
        }
    }

    /**
     * The live third-party {@link Waypoint} we sync for an entry, or null if none is registered or
     * it can't be resolved.
     */
    public static Waypoint findMarker(String dim, String entryId) {
        try {
            ThirdPartyWaypoints thirdParty = thirdPartyForDimension(dim);
            return thirdParty == null ? null : thirdParty.get(entryId);
        } catch (Throwable t) {
            // Any failure resolving Xaero state reads as "no marker".
            return null;
        }
    }

    /** Ids currently held by a set, via its public iterable surface, empty if that can't be read. */
    private static List<String> thirdPartyIds(ThirdPartyWaypoints thirdParty) {
        List<String> ids = new ArrayList<>();
        try {
            for (String id : thirdParty.getIds()) ids.add(id);
        } catch (Throwable t) {
            Constants.LOG.debug("Could not list third-party waypoints", t);
        }
        return ids;
    }

    /**
     * Removes, from every sub-container of the auto root, the waypoints held under our
     * {@link #ORIGIN} whose ids are no longer offered. Other origins are never touched.
     */
    private static void sweepThirdParty(Set<String> offerIds) {
        try {
            MinimapWorldRootContainer root = autoRoot();
            if (root == null) return;
            for (MinimapWorldContainer container : root.getSubContainers()) {
                ThirdPartyWaypointManager manager;
                try {
                    manager = container.getThirdPartyWaypointManager();
                } catch (Throwable t) {
                    continue;
                }
                if (manager == null) continue;
                ThirdPartyWaypoints thirdParty;
                try {
                    thirdParty = manager.get(ORIGIN);
                } catch (Throwable t) {
                    continue;
                }
                if (thirdParty == null) continue;
                for (String id : new ArrayList<>(thirdPartyIds(thirdParty))) {
                    if (offerIds.contains(id)) continue;
                    thirdParty.remove(id);
                    // Drops tracking for this id under every dimension prefix.
                    LAST_COLOR.keySet().removeIf(k -> k.endsWith("|" + id));
                    Constants.LOG.trace("Swept foreign Xaero third-party waypoint '{}'", id);
                }
            }
        } catch (Throwable t) {
            Constants.LOG.debug("Third-party sweep failed, skipping", t);
        }
    }

    private static ThirdPartyWaypoints thirdPartyForDimension(String dim) {
        try {
            MinimapWorldRootContainer root = autoRoot();
            if (root == null) return null;
            // dim must parse as a resource location. A malformed string throws, is caught below,
            // and yields null.
            class_5321<class_1937> dimKey = class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(dim));
            String dirName = root.getSession().getDimensionHelper().getDimensionDirectoryName(dimKey);
            if (dirName == null) return null;
            // Make sure the dimension's sub-container exists before asking for its manager.
            MinimapWorldContainer container = root.addSubContainer(root.getPath().resolve(dirName));
            if (container == null) return null;
            ThirdPartyWaypointManager manager = container.getThirdPartyWaypointManager();
            if (manager == null) return null;
            return manager.get(ORIGIN);
        } catch (Throwable t) {
            Constants.LOG.debug("Could not resolve third-party waypoints for {}", dim, t);
            return null;
        }
    }

    /** The current minimap session's auto root container, or null if it can't be resolved. */
    private static MinimapWorldRootContainer autoRoot() {
        try {
            MinimapSession session = BuiltInHudModules.MINIMAP.getCurrentSession();
            if (session == null || session.getWorldManager() == null) return null;
            return session.getWorldManager().getAutoRootContainer();
        } catch (Throwable t) {
            Constants.LOG.debug("Could not resolve Xaero auto root container", t);
            return null;
        }
    }

    /**
     * The {@link WaypointWorld} of the current container whose dimension matches {@code dim}, or
     * null if there is none or Xaero can't resolve it yet.
     */
    public static WaypointWorld worldForDimension(String dim) {
        try {
            WaypointWorldContainer container = currentContainer();
            if (container == null) return null;
            // The first world whose dimension matches wins.
            for (WaypointWorld world : container.getAllWorlds()) {
                if (!matchesDim(world, dim)) continue;
                return world;
            }
            Constants.LOG.trace("Xaero sync: no waypoint world for {} in current container", dim);
            return null;

        } catch (Exception e) {
            Constants.LOG.warn("Could not resolve waypoint world for {}", dim, e);
        }
        return null;
    }

    private static boolean matchesDim(WaypointWorld world, String dim) {
        // Compares the world's dimension key location, e.g. "minecraft:overworld", as a string.
        return world.getDimId() != null && world.getDimId().method_29177().toString().equals(dim);
    }

    private static WaypointWorldContainer currentContainer() {
        try {
            XaeroMinimapSession session = XaeroMinimapSession.getCurrentSession();
            if (session == null || session.getWaypointsManager() == null) return null;
            WaypointsManager manager = session.getWaypointsManager();
            WaypointWorld currentWorld = manager.getCurrentWorld();
            if (currentWorld == null || currentWorld.getContainer() == null) {
                Constants.LOG.trace("Xaero sync: no current waypoint world yet");
                return null;
            }
            return currentWorld.getContainer();
        } catch (Exception e) {
            Constants.LOG.warn("Could not resolve current waypoint container", e);
            return null;
        }
    }

    /**
     * Drops our color tracking if Xaero's current client session object has changed since last
     * seen (identity compare).
     */
    private static void dropStaleSessionRefs() {
        try {
            Object session = XaeroMinimapSession.getCurrentSession();
            // With no session, tracking is left as it is.
            if (session == null) return;
            // Identity, not equals: any new session object resets every color baseline.
            if (cachedSession != session) {
                cachedSession = session;
                LAST_COLOR.clear();
            }

        } catch (Throwable e) {
            // ignore, best-effort hygiene only
        }
    }

    /**
     * The separator is also what the removeIf suffix match relies on: key("minecraft:overworld",
     * "abc") is "minecraft:overworld|abc".
     */
    private static String key(String dim, String entryId) {
        return dim + "|" + entryId;
    }

    /** True for ids that parse as a UUID. */
    private static boolean isPointId(String id) {
        try {
            UUID.fromString(id);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    // ---- palette mapping --------------------------------

    /**
     * Exact-hex lookup: an RGB that equals a Xaero palette color maps to that color; anything else
     * takes the nearest-dye fallback below.
     */
    private static final Map<Integer, WaypointColor> EXACT_HEX = buildExactHex();

    private static Map<Integer, WaypointColor> buildExactHex() {
        Map<Integer, WaypointColor> map = new HashMap<>();
        try {
            for (WaypointColor c : WaypointColor.values()) {
                try {
                    // Alpha is masked off, so 0xFF55FF55 is stored as 0x55FF55. With putIfAbsent,
                    // the first palette color in declaration order keeps a shared hex.
                    map.putIfAbsent(c.getHex() & 0xFFFFFF, c);
                } catch (Exception ignored) {
                    // entry with an unreadable hex
                }
            }
        } catch (Exception ignored) {
        }
        return map;
    }

    private static WaypointColor wantPalette(int rgb) {
        // Masking here too means alpha bits in an entry color never block an exact match.
        WaypointColor exact = EXACT_HEX.get(rgb & 0xFFFFFF);
        if (exact != null) return exact;
        return nearestWaypointColor(rgb);
    }

    /** The 24-bit RGB a palette color carries: its own hex (so it round-trips as that swatch). */
    private static int paletteRgb(WaypointColor mapColor, int fallbackRgb) {
        try {
            // Sent without alpha, so it equals an EXACT_HEX key and maps back to this same swatch.
            return mapColor.getHex() & 0xFFFFFF;

        } catch (Exception ignored) {
            // If the hex can't be read, the entry's own color is sent unchanged.
            return fallbackRgb;
        }
    }

    private static final Map<class_1767, WaypointColor> DYE_TO_PALETTE = buildDyeTable();

    private static Map<class_1767, WaypointColor> buildDyeTable() {
        Map<class_1767, WaypointColor> map = new HashMap<>();
        for (class_1767 dye : class_1767.values()) {
            try {
                // Dyes whose lookup throws are left out of the table; nearestWaypointColor then
                // falls back to WHITE for them.
                map.put(dye, WaypointColor.fromDye(dye));

            } catch (Exception ignored) {
                // no palette color for this dye
            }
        }
        return map;
    }

    /**
     * The palette color of the dye closest to {@code rgb} by squared RGB distance, or
     * {@link WaypointColor#WHITE} if that dye has no palette color.
     */
    private static WaypointColor nearestWaypointColor(int rgb) {
        // Splits 24-bit RGB into channels. For example, 0x123456 gives r=18, g=52, b=86.
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        // The starting dye is always replaced on the first pass, since any distance beats
        // Long.MAX_VALUE. Ties keep the earlier dye.
        class_1767 best = class_1767.field_7952;
        long bestDist = Long.MAX_VALUE;
        for (class_1767 dye : class_1767.values()) {
            // The dye's value is unpacked with the same 24-bit layout as rgb.
            int hex = dye.method_16357();
            int dr = r - ((hex >> 16) & 0xFF);
            int dg = g - ((hex >> 8) & 0xFF);
            int db = b - (hex & 0xFF);
            // The maximum is 3 * 255^2 = 195075, well inside an int.
            long dist = dr * dr + dg * dg + db * db;
            if (dist < bestDist) {
                bestDist = dist;
                best = dye;
            }
        }
        return DYE_TO_PALETTE.get(best) != null ? DYE_TO_PALETTE.get(best) : WaypointColor.WHITE;
    }
}
