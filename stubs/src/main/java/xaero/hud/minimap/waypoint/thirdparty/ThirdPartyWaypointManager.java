// Stand-in for Xaero's ThirdPartyWaypointManager: a world container's third-party waypoint sets, one per origin.
package xaero.hud.minimap.waypoint.thirdparty;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;

public final class ThirdPartyWaypointManager {
    private final Map<String, ThirdPartyWaypoints> byOrigin = new LinkedHashMap<>();

    /** The origin's set, made empty on first use. */
    public ThirdPartyWaypoints get(class_2960 origin) {
        return byOrigin.computeIfAbsent(origin.toString(), k -> new ThirdPartyWaypoints());
    }

    /** Every origin's set, by origin id. */
    public Map<String, ThirdPartyWaypoints> getAll() {
        return Collections.unmodifiableMap(byOrigin);
    }
}
