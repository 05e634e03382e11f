// Stand-in host: the map mods as the console sees them (JourneyMap, Xaero's minimap): start JourneyMap's plugins,
// list every waypoint, and do what a player does on the map (recolour a waypoint, delete a group, mapping on/off).
package host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import journeymap.api.v2.common.waypoint.WaypointGroup;
import journeymap.client.api.ClientAPI;

import net.minecraft.class_2338;

import xaero.common.minimap.waypoints.Waypoint;
import xaero.hud.minimap.BuiltInHudModules;
import xaero.hud.minimap.module.MinimapSession;
import xaero.hud.minimap.waypoint.WaypointColor;
import xaero.hud.minimap.waypoint.thirdparty.ThirdPartyWaypoints;
import xaero.hud.minimap.world.container.MinimapWorldContainer;

public final class Maps {
    private Maps() {}

    private static boolean pluginsLoaded;

    private static boolean journeyMap() { return Host.MODS.contains("journeymap"); }
    private static boolean xaero() { return Host.MODS.contains("xaerominimap"); }

    /** Client start: an installed JourneyMap finds the mods' @JourneyMapPlugin classes and initializes them (once). */
    public static void clientStarted() {
        if (pluginsLoaded || !journeyMap()) return;
        pluginsLoaded = true;
        try {
            ClientAPI.INSTANCE.loadPlugins();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** JourneyMap starts mapping the current world (fires MAPPING_STARTED once). */
    public static void startMapping() {
        if (journeyMap()) ClientAPI.INSTANCE.setMapping(true);
    }

    /** JourneyMap stops mapping (fires MAPPING_STOPPED once). */
    public static void stopMapping() {
        if (journeyMap()) ClientAPI.INSTANCE.setMapping(false);
    }

    /** Prints every waypoint of each installed map. */
    public static void printWaypoints() {
        if (journeyMap()) {
            Host.print("[JourneyMap] " + (ClientAPI.INSTANCE.isMapping() ? "mapping" : "not mapping")
                    + ", " + ClientAPI.INSTANCE.waypoints().size() + " waypoint(s)");
            for (journeymap.api.v2.common.waypoint.Waypoint wp : ClientAPI.INSTANCE.waypoints()) {
                WaypointGroup group = ClientAPI.INSTANCE.groupOf(wp);
                Host.print("  " + wp.getName() + " | symbol - | colour " + hex(wp.getColor())
                        + " | " + wp.getPrimaryDimension() + " | " + pos(wp.getBlockPos())
                        + " | group " + (group == null ? "-" : group.getName() + (group.isLocked() ? " (locked)" : ""))
                        + (wp.isEnabled() ? "" : " | disabled"));
            }
        }
        if (xaero()) {
            MinimapSession session = BuiltInHudModules.MINIMAP.getCurrentSession();
            if (session == null) {
                Host.print("[Xaero] no session (not in a world)");
                return;
            }
            StringBuilder lines = new StringBuilder();
            int count = 0;
            for (MinimapWorldContainer container : session.getWorldManager().getAutoRootContainer().getSubContainers()) {
                String dim = session.getDimensionHelper().getDimensionId(container.getPath().getLastNode());
                for (Map.Entry<String, ThirdPartyWaypoints> origin : container.getThirdPartyWaypointManager().getAll().entrySet()) {
                    for (String id : origin.getValue().getIds()) {
                        Waypoint wp = origin.getValue().get(id);
                        WaypointColor colour = wp.getWaypointColor();
                        lines.append("\n  ").append(wp.getName()).append(" | symbol ").append(wp.getSymbol())
                                .append(" | colour ").append(colour).append(' ').append(hex(colour.getHex()))
                                .append(" | ").append(dim).append(" | ").append(wp.getX()).append(", ").append(wp.getY())
                                .append(", ").append(wp.getZ()).append(" | origin ").append(origin.getKey())
                                .append(wp.isTemporary() ? " | temporary" : "").append(wp.isDisabled() ? " | disabled" : "")
                                .append(wp.isThirdPartyDeleted() ? " | deleted" : "");
                        count++;
                    }
                }
            }
            Host.print("[Xaero] " + count + " waypoint(s)" + lines);
        }
    }

    /** The player sets a JourneyMap waypoint's colour ("#RRGGBB") in its editor and saves; false when none has that name. */
    public static boolean recolorJourneyMap(String name, String colour) {
        if (!journeyMap()) return false;
        int rgb = Integer.parseInt(colour.startsWith("#") ? colour.substring(1) : colour, 16);
        for (journeymap.api.v2.common.waypoint.Waypoint wp : ClientAPI.INSTANCE.waypoints()) {
            if (!wp.getName().equals(name)) continue;
            ClientAPI.INSTANCE.recolor(wp, rgb);
            Host.print("[JourneyMap] recoloured '" + name + "' to " + hex(rgb));
            return true;
        }
        Host.print("[JourneyMap] no waypoint named '" + name + "'");
        return false;
    }

    /** The player picks a palette colour (e.g. "RED") for a Xaero waypoint; false when none has that name. */
    public static boolean recolorXaero(String name, String colour) {
        MinimapSession session = xaero() ? BuiltInHudModules.MINIMAP.getCurrentSession() : null;
        if (session == null) return false;
        WaypointColor pick;
        try {
            pick = WaypointColor.valueOf(colour.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            Host.print("[Xaero] no colour '" + colour + "'; palette: " + Arrays.toString(WaypointColor.values()));
            return false;
        }
        for (MinimapWorldContainer container : session.getWorldManager().getAutoRootContainer().getSubContainers()) {
            for (ThirdPartyWaypoints set : container.getThirdPartyWaypointManager().getAll().values()) {
                for (String id : set.getIds()) {
                    Waypoint wp = set.get(id);
                    if (!wp.getName().equals(name)) continue;
                    wp.setColor(pick.ordinal());
                    Host.print("[Xaero] recoloured '" + name + "' to " + pick);
                    return true;
                }
            }
        }
        Host.print("[Xaero] no waypoint named '" + name + "'");
        return false;
    }

    /** The player deletes a JourneyMap waypoint group (and its waypoints) by name; false when there is none. */
    public static boolean deleteJourneyMapGroup(String name) {
        boolean deleted = journeyMap() && ClientAPI.INSTANCE.deleteGroup(name);
        Host.print(deleted ? "[JourneyMap] deleted group '" + name + "'" : "[JourneyMap] no group named '" + name + "'");
        return deleted;
    }

    private static String hex(int rgb) {
        return String.format("#%06X", rgb & 0xFFFFFF);
    }

    private static String pos(class_2338 pos) {
        return pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260();
    }
}
