// Stand-in for Xaero's World Map link to the minimap: asks the world map to show the minimap's waypoints anew.
package xaero.map.mods;

public final class SupportXaeroMinimap {
    /** The stand-in world map reads the minimap's waypoints when it draws, so there is nothing kept to refresh. */
    public void requestWaypointsRefresh() {
    }
}
