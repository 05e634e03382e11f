// Stand-in for Minecraft's BlockPos (class_2338): an immutable block position.
package net.minecraft;

/**
 * Unlike the game's BlockPos, this class is not a Vec3i and has no mutable subclass, so each
 * instance keeps its coordinates and immutable() can return itself.
 */
public class class_2338 {
    /** ZERO */
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);
    private final int x, y, z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10263() { return x; }
    public int method_10264() { return y; }
    public int method_10260() { return z; }

    /** immutable(): this position already is. */
    public class_2338 method_10062() { return this; }
    /** below / above / relative(direction) */
    public class_2338 method_10074() { return new class_2338(x, y - 1, z); }
    public class_2338 method_10084() { return new class_2338(x, y + 1, z); }
    public class_2338 method_10093(class_2350 d) {
        return new class_2338(x + d.method_10148(), y + d.method_10164(), z + d.method_10165());
    }

    /** distSqr */
    public double method_10262(class_2338 o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** getBottomCenter */
    public class_243 method_61082() { return new class_243(x + 0.5, y, z + 0.5); }

    /** containing(position) */
    public static class_2338 method_49638(class_243 p) {
        return new class_2338((int) Math.floor(p.field_1352), (int) Math.floor(p.field_1351), (int) Math.floor(p.field_1350));
    }

    /** asLong: 26 bits x, 26 bits z, 12 bits y, as the network writes it. */
    public long method_10063() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    /** of(packed) */
    public static class_2338 method_10092(long packed) {
        return new class_2338((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    @Override public boolean equals(Object o) {
        return o instanceof class_2338 p && p.x == x && p.y == y && p.z == z;
    }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    @Override public String toString() { return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
