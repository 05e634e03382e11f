// Stand-in for Xaero's ThirdPartyWaypoints: the waypoints one origin (another mod) registers in a world container, by id.
package xaero.hud.minimap.waypoint.thirdparty;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import xaero.common.minimap.waypoints.Waypoint;

public final class ThirdPartyWaypoints {
    private final Map<String, Waypoint> waypoints = new LinkedHashMap<>();
    /** Per-id render settings the player changed on the map, by waypoint id. */
    private final Map<String, Object> renderInfoOverrides = new HashMap<>();

    public Waypoint get(String id) {
        return waypoints.get(id);
    }

    public void add(String id, Waypoint waypoint) {
        waypoints.put(id, waypoint);
    }

    public void remove(String id) {
        waypoints.remove(id);
        renderInfoOverrides.remove(id);
    }

    public Set<String> getIds() {
        return waypoints.keySet();
    }

    public Map<String, Object> getRenderInfoOverrides() {
        return renderInfoOverrides;
    }
}
