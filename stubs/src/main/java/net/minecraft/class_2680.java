// Stand-in for Minecraft's BlockState (class_2680): a block with its property values.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

public final class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> values;

    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    /** getBlock */
    public class_2248 method_26204() { return block; }

    /** getValue(property) */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) v;
    }

    /** setValue(property, value) */
    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        if (!values.containsKey(property) || !property.hostValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        }
        // Builds a new state on every call, where Minecraft returns the one shared state from a
        // precomputed table, so here states must be compared with equals, not identity.
        Map<class_2769<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return new class_2680(block, copy);
    }

    /** isAir */
    public boolean method_26215() { return block == class_2246.field_10124; }

    /** is(block) */
    public boolean method_27852(class_2248 other) { return block == other; }

    /** isFaceSturdy(level, pos, direction): full solid blocks only. */
    public boolean method_26206(class_1937 level, class_2338 pos, class_2350 direction) { return block.hostSolid(); }

    /** getFluidState */
    public class_3610 method_26227() { return block.hostFluid().method_15785(); }

    public Map<class_2769<?>, Comparable<?>> hostValues() { return values; }

    @Override public boolean equals(Object o) {
        return o instanceof class_2680 s && s.block == block && s.values.equals(values);
    }
    @Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }

    @Override public String toString() {
        if (values.isEmpty()) return block.hostId();
        StringJoiner j = new StringJoiner(",", block.hostId() + "[", "]");
        values.forEach((p, v) -> j.add(p + "=" + v));
        return j.toString();
    }
}
