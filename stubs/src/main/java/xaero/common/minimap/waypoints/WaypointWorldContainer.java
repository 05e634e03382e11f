// Stand-in for Xaero's legacy WaypointWorldContainer: the waypoint worlds of a session, one per dimension.
package xaero.common.minimap.waypoints;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_5321;

public final class WaypointWorldContainer {
    private final List<WaypointWorld> worlds = new ArrayList<>();

    WaypointWorld worldFor(class_5321<class_1937> dimension) {
        String id = dimension.method_29177().toString();
        for (WaypointWorld world : worlds) {
            if (world.getDimId().method_29177().toString().equals(id)) return world;
        }
        WaypointWorld world = new WaypointWorld(this, dimension);
        worlds.add(world);
        return world;
    }

    public List<WaypointWorld> getAllWorlds() {
        return new ArrayList<>(worlds);
    }
}
