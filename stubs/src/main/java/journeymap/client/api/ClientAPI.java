// Stand-in for JourneyMap's client API implementation: keeps waypoints and groups in memory, fires the
// waypoint, group and mapping events, and finds and initializes the @JourneyMapPlugin class of the mods.
package journeymap.client.api;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import host.ClassScan;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.client.IClientPlugin;
import journeymap.api.v2.client.event.MappingEvent;
import journeymap.api.v2.common.event.ClientEventRegistry;
import journeymap.api.v2.common.event.CommonEventRegistry;
import journeymap.api.v2.common.event.common.WaypointEvent;
import journeymap.api.v2.common.event.common.WaypointGroupEvent;
import journeymap.api.v2.common.waypoint.Waypoint;
import journeymap.api.v2.common.waypoint.WaypointGroup;

public final class ClientAPI implements IClientAPI {
    public static final ClientAPI INSTANCE = new ClientAPI();

    private static final String PLUGIN_DESC = "Ljourneymap/api/v2/common/JourneyMapPlugin;";
    /** Files that mark a class path entry as a mod (Fabric or NeoForge). */
    private static final List<String> MOD_MARKERS = List.of("fabric.mod.json", "META-INF/neoforge.mods.toml");

    private final Map<String, Waypoint> waypoints = new LinkedHashMap<>();
    private final Map<String, WaypointGroup> groups = new LinkedHashMap<>();
    private boolean mapping;

    private ClientAPI() {}

    // ---- IClientAPI

    @Override
    public void addWaypoint(String modId, Waypoint waypoint) {
        boolean known = waypoints.put(waypoint.getGuid(), waypoint) != null;
        fire(waypoint, known ? WaypointEvent.Context.UPDATE : WaypointEvent.Context.CREATE);
    }

    @Override
    public void removeWaypoint(String modId, Waypoint waypoint) {
        if (waypoints.remove(waypoint.getGuid()) == null) return;
        for (WaypointGroup group : groups.values()) group.removeWaypointId(waypoint.getGuid());
        fire(waypoint, WaypointEvent.Context.DELETED);
    }

    @Override
    public Waypoint getWaypoint(String modId, String guid) {
        Waypoint waypoint = waypoints.get(guid);
        return waypoint != null && waypoint.getModId().equals(modId) ? waypoint : null;
    }

    @Override
    public void addWaypointGroup(WaypointGroup group) {
        groups.put(group.getGuid(), group);
        CommonEventRegistry.WAYPOINT_GROUP_EVENT.invoke(new WaypointGroupEvent(group, WaypointGroupEvent.Context.CREATE));
    }

    @Override
    public WaypointGroup getWaypointGroupByName(String modId, String name) {
        for (WaypointGroup group : groups.values()) {
            if (group.getModId().equals(modId) && group.getName().equals(name)) return group;
        }
        return null;
    }

    // ---- what the player does on the map

    public Collection<Waypoint> waypoints() {
        return List.copyOf(waypoints.values());
    }

    /** The group holding the waypoint, or null. */
    public WaypointGroup groupOf(Waypoint waypoint) {
        for (WaypointGroup group : groups.values()) {
            if (group.getWaypointIds().contains(waypoint.getGuid())) return group;
        }
        return null;
    }

    /** The player edits the waypoint's colour and saves it. */
    public void recolor(Waypoint waypoint, int rgb) {
        waypoint.setColor(rgb);
        fire(waypoint, WaypointEvent.Context.UPDATE);
    }

    /** The player deletes a group by name, with its waypoints; false when there is no such group. */
    public boolean deleteGroup(String name) {
        for (WaypointGroup group : List.copyOf(groups.values())) {
            if (!group.getName().equals(name)) continue;
            groups.remove(group.getGuid());
            for (String guid : group.getWaypointIds()) {
                Waypoint waypoint = waypoints.remove(guid);
                if (waypoint != null) fire(waypoint, WaypointEvent.Context.DELETED);
            }
            CommonEventRegistry.WAYPOINT_GROUP_EVENT.invoke(new WaypointGroupEvent(group, WaypointGroupEvent.Context.DELETED));
            return true;
        }
        return false;
    }

    public boolean isMapping() {
        return mapping;
    }

    /** Mapping of the current world starts or stops; each change fires a MappingEvent. */
    public void setMapping(boolean on) {
        if (mapping == on) return;
        mapping = on;
        ClientEventRegistry.MAPPING_EVENT.invoke(new MappingEvent(on ? MappingEvent.Stage.MAPPING_STARTED : MappingEvent.Stage.MAPPING_STOPPED));
    }

    private static void fire(Waypoint waypoint, WaypointEvent.Context context) {
        CommonEventRegistry.WAYPOINT_EVENT.invoke(new WaypointEvent(waypoint, context));
    }

    // ---- plugin discovery

    /**
     * Scans the class path entries of the installed mods (jars with a mod marker, and class folders, which
     * count as mods in a development run) for classes annotated {@code @JourneyMapPlugin}, constructs each
     * and calls its initialize with this API.
     */
    public void loadPlugins() throws IOException {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        Set<Path> roots = new LinkedHashSet<>();
        for (String marker : MOD_MARKERS) {
            for (URL url : Collections.list(loader.getResources(marker))) roots.add(ClassScan.rootOf(url, marker));
        }
        for (URL url : Collections.list(loader.getResources(""))) {
            if (url.getProtocol().equals("file")) roots.add(ClassScan.rootOf(url, ""));
        }
        for (Path root : roots) {
            for (String className : ClassScan.annotated(root, PLUGIN_DESC)) {
                try {
                    IClientPlugin plugin = (IClientPlugin) Class.forName(className, true, loader).getDeclaredConstructor().newInstance();
                    plugin.initialize(this);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot start JourneyMap plugin " + className, e);
                }
            }
        }
    }
}
