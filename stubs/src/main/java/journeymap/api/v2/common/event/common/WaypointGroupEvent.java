// Stand-in for JourneyMap API v2's WaypointGroupEvent: a waypoint group was created or deleted.
package journeymap.api.v2.common.event.common;

import journeymap.api.v2.common.waypoint.WaypointGroup;

public final class WaypointGroupEvent {
    public enum Context { CREATE, DELETED }

    private final WaypointGroup group;
    private final Context context;

    public WaypointGroupEvent(WaypointGroup group, Context context) {
        this.group = group;
        this.context = context;
    }

    public WaypointGroup getGroup() {
        return group;
    }

    public Context getContext() {
        return context;
    }
}
