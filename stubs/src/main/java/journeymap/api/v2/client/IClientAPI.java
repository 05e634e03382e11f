// Stand-in for JourneyMap API v2's IClientAPI: the waypoint and group store a plugin works with.
package journeymap.api.v2.client;

import journeymap.api.v2.common.waypoint.Waypoint;
import journeymap.api.v2.common.waypoint.WaypointGroup;

public interface IClientAPI {
    /** Adds the waypoint, or stores the changes of one already added (same GUID). */
    void addWaypoint(String modId, Waypoint waypoint);

    void removeWaypoint(String modId, Waypoint waypoint);

    /** The waypoint of that mod with that GUID, or null. */
    Waypoint getWaypoint(String modId, String guid);

    void addWaypointGroup(WaypointGroup group);

    /** The group of that mod with that name, or null. */
    WaypointGroup getWaypointGroupByName(String modId, String name);
}
