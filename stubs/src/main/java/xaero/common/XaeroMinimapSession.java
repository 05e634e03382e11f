// Stand-in for Xaero's legacy XaeroMinimapSession: the older API's view of the current minimap session.
package xaero.common;

import xaero.common.minimap.waypoints.WaypointsManager;
import xaero.hud.minimap.BuiltInHudModules;
import xaero.hud.minimap.module.MinimapSession;

public final class XaeroMinimapSession {
    private static MinimapSession lastSession;
    private static XaeroMinimapSession current;

    private final WaypointsManager waypointsManager = new WaypointsManager();

    private XaeroMinimapSession() {}

    /** The session of the current connection (the same object while it lasts), or null when not in a world. */
    public static XaeroMinimapSession getCurrentSession() {
        MinimapSession session = BuiltInHudModules.MINIMAP.getCurrentSession();
        if (session != lastSession) {
            lastSession = session;
            current = session == null ? null : new XaeroMinimapSession();
        }
        return current;
    }

    public WaypointsManager getWaypointsManager() {
        return waypointsManager;
    }
}
