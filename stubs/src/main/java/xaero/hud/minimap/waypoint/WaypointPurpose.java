// Stand-in for Xaero's WaypointPurpose: what a waypoint marks (only ordinal waypoints here).
package xaero.hud.minimap.waypoint;

public enum WaypointPurpose {
    NORMAL
}
