// Stand-in for Minecraft's ChunkStatus (class_2806): only the full status exists here.
package net.minecraft;

public final class class_2806 {
    /** FULL */
    public static final class_2806 field_12803 = new class_2806("full");
    private final String name;

    private class_2806(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
