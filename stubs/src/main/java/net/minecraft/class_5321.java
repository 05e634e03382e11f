// Stand-in for Minecraft's ResourceKey (class_5321): an interned (registry, id) key, so == works.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_5321<T> {
    /**
     * Keys stay here for the life of the JVM; the game's intern map holds its values weakly.
     */
    private static final Map<String, class_5321<?>> VALUES = new ConcurrentHashMap<>();
    private static final class_2960 ROOT = class_2960.method_60655("minecraft", "root");
    private final class_2960 registry;
    private final class_2960 location;

    private class_5321(class_2960 registry, class_2960 location) {
        this.registry = registry;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    private static <T> class_5321<T> intern(class_2960 registry, class_2960 location) {
        return (class_5321<T>) VALUES.computeIfAbsent(registry + " / " + location, k -> new class_5321<>(registry, location));
    }

    /** create(registryKey, location) */
    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 location) {
        return intern(registry.location, location);
    }

    /** createRegistryKey(location) */
    public static <T> class_5321<class_2378<T>> method_29180(class_2960 location) { return intern(ROOT, location); }

    /** location() */
    public class_2960 method_29177() { return location; }

    @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
