// Stand-in for Minecraft's Property (class_2769): a named block state property with its values.
package net.minecraft;

import java.util.List;

public class class_2769<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    /** The first value is the default. */
    public class_2769(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    /** getName */
    public String method_11899() { return name; }

    public List<T> hostValues() { return values; }

    /** The value whose text is s, or null. */
    public T hostParse(String s) {
        for (T v : values) if (v.toString().equals(s)) return v;
        return null;
    }

    @Override public String toString() { return name; }
}
