// Stand-in for Minecraft's ResourceLocation (class_2960): a "namespace:path" id.
package net.minecraft;

public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        if (!valid(namespace, false) || !valid(path, true)) {
            // Throws IllegalArgumentException where Minecraft throws its own
            // ResourceLocationException.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in id: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    private static boolean valid(String s, boolean path) {
        for (char c : s.toCharArray()) {
            boolean ok = c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || (path && c == '/');
            if (!ok) return false;
        }
        return !s.isEmpty() || path;
    }

    /** fromNamespaceAndPath */
    public static class_2960 method_60655(String namespace, String path) { return new class_2960(namespace, path); }

    /** parse: "path" means "minecraft:path"; throws on a bad id. */
    public static class_2960 method_60654(String id) {
        int i = id.indexOf(':');
        return i < 0 ? new class_2960("minecraft", id) : new class_2960(i == 0 ? "minecraft" : id.substring(0, i), id.substring(i + 1));
    }

    /** tryParse: null on a bad id. */
    public static class_2960 method_12829(String id) {
        try {
            return method_60654(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override public boolean equals(Object o) {
        return o instanceof class_2960 r && r.namespace.equals(namespace) && r.path.equals(path);
    }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public String toString() { return namespace + ":" + path; }
}
