// Stand-in for Minecraft's Fluids (class_3612): the fluid kinds.
package net.minecraft;

public final class class_3612 {
    private class_3612() {}

    /** EMPTY, WATER, LAVA */
    public static final class_3611 field_15906 = new class_3611("minecraft:empty");
    public static final class_3611 field_15910 = new class_3611("minecraft:water");
    public static final class_3611 field_15908 = new class_3611("minecraft:lava");
}
