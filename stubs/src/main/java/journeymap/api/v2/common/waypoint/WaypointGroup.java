// Stand-in for JourneyMap API v2's WaypointGroup: a named group of one mod holding waypoint GUIDs; a locked group takes no new waypoints.
package journeymap.api.v2.common.waypoint;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class WaypointGroup {
    private final String guid = UUID.randomUUID().toString();
    private final String modId;
    private final String name;
    private final Set<String> waypointIds = new LinkedHashSet<>();
    private boolean locked;

    WaypointGroup(String modId, String name) {
        this.modId = modId;
        this.name = name;
    }

    public String getGuid() { return guid; }
    public String getModId() { return modId; }
    public String getName() { return name; }

    public boolean isLocked() { return locked; }
    public void setLocked(boolean locked) { this.locked = locked; }

    public void addWaypoint(Waypoint waypoint) {
        if (locked) throw new IllegalStateException("Waypoint group '" + name + "' is locked");
        waypointIds.add(waypoint.getGuid());
    }

    /** Drops a waypoint that was removed from the map. */
    public void removeWaypointId(String waypointGuid) {
        waypointIds.remove(waypointGuid);
    }

    /** GUIDs of the waypoints in this group. */
    public List<String> getWaypointIds() {
        return new ArrayList<>(waypointIds);
    }
}
