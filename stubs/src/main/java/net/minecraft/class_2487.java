// Stand-in for Minecraft's CompoundTag (class_2487): named NBT values, in insertion order.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class class_2487 implements class_2520 {
    private final Map<String, class_2520> tags = new LinkedHashMap<>();

    @Override public byte method_10711() { return 10; }

    public Map<String, class_2520> hostTags() { return tags; }

    /** put / remove / getAllKeys */
    public class_2520 method_10566(String key, class_2520 tag) { return tags.put(key, tag); }
    public void method_10551(String key) { tags.remove(key); }
    public Set<String> method_10541() { return tags.keySet(); }

    /** contains(key) */
    public boolean method_10545(String key) { return tags.containsKey(key); }

    /** contains(key, typeId); 99 means any number. */
    public boolean method_10573(String key, int type) {
        class_2520 t = tags.get(key);
        if (t == null) return false;
        int id = t.method_10711();
        return id == type || (type == 99 && id >= 1 && id <= 6);
    }

    public void method_10582(String key, String v) { tags.put(key, new class_2519(v)); }
    public void method_10569(String key, int v) { tags.put(key, new class_2497(v)); }
    public void method_10544(String key, long v) { tags.put(key, new class_2503(v)); }
    public void method_10556(String key, boolean v) { tags.put(key, new class_2481((byte) (v ? 1 : 0))); }
    public void method_10548(String key, float v) { tags.put(key, new class_2494(v)); }

    /** putUUID: four ints, as vanilla stores it. */
    public void method_25927(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        tags.put(key, new class_2495(new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}));
    }

    /** getUUID: throws when missing or not four ints. */
    public UUID method_25926(String key) {
        if (!(tags.get(key) instanceof class_2495 a) || a.value().length != 4) {
            throw new IllegalArgumentException("Expected UUID-Array to be of length 4 at " + key);
        }
        int[] v = a.value();
        return new UUID((long) v[0] << 32 | (v[1] & 0xFFFFFFFFL), (long) v[2] << 32 | (v[3] & 0xFFFFFFFFL));
    }

    private Number num(String key) {
        class_2520 t = tags.get(key);
        if (t instanceof class_2481 b) return b.value();
        if (t instanceof class_2497 i) return i.value();
        if (t instanceof class_2503 l) return l.value();
        if (t instanceof class_2494 f) return f.value();
        if (t instanceof class_2489 d) return d.value();
        return 0;
    }

    public int method_10550(String key) { return num(key).intValue(); }
    public long method_10537(String key) { return num(key).longValue(); }
    public float method_10583(String key) { return num(key).floatValue(); }
    public boolean method_10577(String key) { return num(key).byteValue() != 0; }

    /** getString: "" when missing. */
    public String method_10558(String key) { return tags.get(key) instanceof class_2519 s ? s.value() : ""; }

    /** getCompound: a new empty compound when missing. */
    public class_2487 method_10562(String key) { return tags.get(key) instanceof class_2487 c ? c : new class_2487(); }

    /** getList(key, elementType): a new empty list when missing or of another element type. */
    public class_2499 method_10554(String key, int type) {
        if (!(tags.get(key) instanceof class_2499 l)) return new class_2499();
        return l.isEmpty() || l.method_10601() == type ? l : new class_2499();
    }

    /**
     * Prints Java's map form with record values, such as {a=class_2481[value=1]}, not the game's
     * SNBT form {a:1b}.
     */
    @Override public String toString() { return tags.toString(); }
}
