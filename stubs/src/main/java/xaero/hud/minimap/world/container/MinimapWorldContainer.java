// Stand-in for Xaero's MinimapWorldContainer: a world container (one per dimension) with its third-party waypoints.
package xaero.hud.minimap.world.container;

import xaero.hud.minimap.waypoint.thirdparty.ThirdPartyWaypointManager;
import xaero.hud.path.XaeroPath;

public class MinimapWorldContainer {
    private final XaeroPath path;
    private final ThirdPartyWaypointManager thirdPartyWaypointManager = new ThirdPartyWaypointManager();

    public MinimapWorldContainer(XaeroPath path) {
        this.path = path;
    }

    public XaeroPath getPath() {
        return path;
    }

    public ThirdPartyWaypointManager getThirdPartyWaypointManager() {
        return thirdPartyWaypointManager;
    }
}
