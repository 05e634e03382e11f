// Stand-in for Minecraft's TagType (class_4614): the kind of an NBT value, as scanners see it.
package net.minecraft;

public final class class_4614<T extends class_2520> {
    private static final String[] NAMES = {"END", "BYTE", "SHORT", "INT", "LONG", "FLOAT", "DOUBLE",
            "BYTE[]", "STRING", "LIST", "COMPOUND", "INT[]", "LONG[]"};
    private static final class_4614<?>[] BY_ID = new class_4614<?>[NAMES.length];

    static {
        for (int i = 0; i < NAMES.length; i++) BY_ID[i] = new class_4614<>(i);
    }

    private final int id;

    private class_4614(int id) { this.id = id; }

    /** getName */
    public String method_23259() { return NAMES[id]; }

    public static class_4614<?> hostById(int id) { return BY_ID[id]; }

    @Override public String toString() { return method_23259(); }
}
