// Stand-in for Minecraft's ChunkPos (class_1923): a chunk column position.
package net.minecraft;

public class class_1923 {
    public final int field_9181;
    public final int field_9180;

    public class_1923(int x, int z) {
        this.field_9181 = x;
        this.field_9180 = z;
    }

    /** asLong(x, z) */
    public static long method_8331(int x, int z) { return (x & 0xFFFFFFFFL) | (z & 0xFFFFFFFFL) << 32; }

    @Override public boolean equals(Object o) {
        return o instanceof class_1923 c && c.field_9181 == field_9181 && c.field_9180 == field_9180;
    }
    /**
     * Hashes the packed long, unlike Minecraft's own mix of x and z.
     */
    @Override public int hashCode() { return Long.hashCode(method_8331(field_9181, field_9180)); }
    @Override public String toString() { return "[" + field_9181 + ", " + field_9180 + "]"; }
}
