// Stand-in for Xaero's legacy WaypointWorld: the waypoint world of one dimension, in its container.
package xaero.common.minimap.waypoints;

import net.minecraft.class_1937;
import net.minecraft.class_5321;

public final class WaypointWorld {
    private final WaypointWorldContainer container;
    private final class_5321<class_1937> dimId;

    WaypointWorld(WaypointWorldContainer container, class_5321<class_1937> dimId) {
        this.container = container;
        this.dimId = dimId;
    }

    public WaypointWorldContainer getContainer() {
        return container;
    }

    public class_5321<class_1937> getDimId() {
        return dimId;
    }
}
