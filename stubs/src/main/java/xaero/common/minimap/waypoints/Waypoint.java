// Stand-in for Xaero's minimap Waypoint: position, name, initials (symbol), palette colour index and flags.
package xaero.common.minimap.waypoints;

import xaero.hud.minimap.waypoint.WaypointColor;
import xaero.hud.minimap.waypoint.WaypointPurpose;

/**
 * Keeps the colour as a WaypointColor ordinal, read back by index through values(); setSymbol and
 * setInitials both write the same initials field.
 */
public class Waypoint {
    private int x;
    private int y;
    private int z;
    private String name;
    private String initials;
    private int color;
    private boolean temporary;
    private boolean disabled;
    private boolean thirdPartyDeleted;

    /** The purpose is always NORMAL here, so it is not kept. */
    public Waypoint(int x, int y, int z, String name, String initials, WaypointColor color, WaypointPurpose purpose) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.name = name;
        this.initials = initials;
        this.color = color.ordinal();
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public void setZ(int z) { this.z = z; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getSymbol() { return initials; }
    public void setSymbol(String symbol) { this.initials = symbol; }
    public void setInitials(String initials) { this.initials = initials; }

    /** Sets the colour by its palette index. */
    public void setColor(int color) { this.color = color; }
    public WaypointColor getWaypointColor() { return WaypointColor.values()[color]; }

    public boolean isTemporary() { return temporary; }
    public void setTemporary(boolean temporary) { this.temporary = temporary; }

    public boolean isDisabled() { return disabled; }
    public void setDisabled(boolean disabled) { this.disabled = disabled; }

    public boolean isThirdPartyDeleted() { return thirdPartyDeleted; }
    public void setThirdPartyDeleted(boolean deleted) { this.thirdPartyDeleted = deleted; }
}
