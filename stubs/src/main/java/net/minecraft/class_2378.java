// Stand-in for Minecraft's Registry (class_2378): maps registered values to their ids.
package net.minecraft;

import java.util.Map;

public final class class_2378<T> {
    private final Map<T, class_2960> keys;

    public class_2378(Map<T, class_2960> keys) { this.keys = Map.copyOf(keys); }

    /** getKey(value): the id of a registered value, or null. */
    public class_2960 method_10221(T value) { return keys.get(value); }
}
