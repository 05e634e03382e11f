// Stand-in for JourneyMap API v2's WaypointFactory: makes waypoints and groups (added to the map through IClientAPI).
package journeymap.api.v2.common.waypoint;

import net.minecraft.class_2338;

public final class WaypointFactory {
    private WaypointFactory() {}

    public static Waypoint createWaypoint(String modId, class_2338 pos, String name, String primaryDimension, boolean persistent) {
        return new Waypoint(modId, pos, name, primaryDimension);
    }

    public static WaypointGroup createWaypointGroup(String modId, String name) {
        return new WaypointGroup(modId, name);
    }
}
