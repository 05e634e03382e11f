// Stand-in for Minecraft's Direction (class_2350): the six block faces.
package net.minecraft;

public enum class_2350 {
    field_11033("down", 0, -1, 0),
    field_11036("up", 0, 1, 0),
    field_11043("north", 0, 0, -1),
    field_11035("south", 0, 0, 1),
    field_11039("west", -1, 0, 0),
    field_11034("east", 1, 0, 0);

    private final String name;
    private final int dx, dy, dz;

    class_2350(String name, int dx, int dy, int dz) {
        this.name = name;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    /** getStepX / getStepY / getStepZ */
    public int method_10148() { return dx; }
    public int method_10164() { return dy; }
    public int method_10165() { return dz; }

    /** getOpposite */
    public class_2350 method_10153() {
        for (class_2350 d : values()) if (d.dx == -dx && d.dy == -dy && d.dz == -dz) return d;
        throw new IllegalStateException();
    }

    /** getName */
    public String method_10151() { return name; }

    @Override public String toString() { return name; }
}
