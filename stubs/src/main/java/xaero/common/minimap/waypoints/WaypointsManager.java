// Stand-in for Xaero's legacy WaypointsManager: gives the waypoint world of the dimension the player is in.
package xaero.common.minimap.waypoints;

import net.minecraft.class_638;
import net.minecraft.class_310;

public final class WaypointsManager {
    private final WaypointWorldContainer container = new WaypointWorldContainer();

    /** The world of the current dimension, made on first use; null when no world is loaded. */
    public WaypointWorld getCurrentWorld() {
        class_638 level = class_310.method_1551().field_1687;
        return level == null ? null : container.worldFor(level.method_27983());
    }
}
