// Stand-in for JourneyMap API v2's CommonEventRegistry: the waypoint and waypoint group events.
package journeymap.api.v2.common.event;

import journeymap.api.v2.common.event.common.WaypointEvent;
import journeymap.api.v2.common.event.common.WaypointGroupEvent;
import journeymap.api.v2.common.event.impl.Event;

public final class CommonEventRegistry {
    private CommonEventRegistry() {}

    public static final Event<WaypointEvent> WAYPOINT_EVENT = new Event<>();
    public static final Event<WaypointGroupEvent> WAYPOINT_GROUP_EVENT = new Event<>();
}
