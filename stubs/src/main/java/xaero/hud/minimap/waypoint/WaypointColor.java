// Stand-in for Xaero's WaypointColor: the 16-colour waypoint palette (chat colours) and its match for each dye.
package xaero.hud.minimap.waypoint;

import net.minecraft.class_1767;

public enum WaypointColor {
    BLACK(0x000000),
    DARK_BLUE(0x0000AA),
    DARK_GREEN(0x00AA00),
    DARK_AQUA(0x00AAAA),
    DARK_RED(0xAA0000),
    DARK_PURPLE(0xAA00AA),
    GOLD(0xFFAA00),
    GRAY(0xAAAAAA),
    DARK_GRAY(0x555555),
    BLUE(0x5555FF),
    GREEN(0x55FF55),
    AQUA(0x55FFFF),
    RED(0xFF5555),
    PURPLE(0xFF55FF),
    YELLOW(0xFFFF55),
    WHITE(0xFFFFFF);

    /** Palette colour per dye, in the dyes' order (white, orange, magenta, ... black). */
    private static final WaypointColor[] BY_DYE = {
            WHITE, GOLD, PURPLE, AQUA, YELLOW, GREEN, PURPLE, DARK_GRAY,
            GRAY, DARK_AQUA, DARK_PURPLE, BLUE, GOLD, DARK_GREEN, DARK_RED, BLACK
    };

    private final int hex;

    WaypointColor(int hex) {
        this.hex = hex;
    }

    /** RGB of the swatch. */
    public int getHex() {
        return hex;
    }

    public static WaypointColor fromDye(class_1767 dye) {
        return BY_DYE[dye.ordinal()];
    }
}
