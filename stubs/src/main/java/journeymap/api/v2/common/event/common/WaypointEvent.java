// Stand-in for JourneyMap API v2's WaypointEvent: a waypoint was created, read, updated or deleted.
package journeymap.api.v2.common.event.common;

import journeymap.api.v2.common.waypoint.Waypoint;

public final class WaypointEvent {
    public enum Context { CREATE, READ, UPDATE, DELETED }

    private final Waypoint waypoint;
    private final Context context;

    public WaypointEvent(Waypoint waypoint, Context context) {
        this.waypoint = waypoint;
        this.context = context;
    }

    public Waypoint getWaypoint() {
        return waypoint;
    }

    public Context getContext() {
        return context;
    }
}
