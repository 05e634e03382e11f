// Stand-in for Minecraft's DimensionDataStorage (class_26): a level's saved data by name.
package net.minecraft;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_26 {
    private final Map<String, class_18> cache = new LinkedHashMap<>();
    private final Path dir;

    public class_26(Path dir) { this.dir = dir; }

    /** computeIfAbsent(factory, name): cached, else read from the data folder, else new. */
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> factory, String name) {
        class_18 cached = cache.get(name);
        if (cached != null) return (T) cached;
        T data = null;
        Path file = dir.resolve(name + ".dat");
        if (Files.isRegularFile(file)) {
            try {
                // Passes null for Minecraft's registry lookup and applies no data-version upgrade
                // to the read tag.
                data = factory.comp_1964().apply(class_2507.method_30613(file, class_2505.method_53898()).method_10562("data"), null);
            } catch (Exception e) {
                System.err.println("Error loading saved data: " + name + ": " + e);
            }
        }
        if (data == null) data = factory.comp_1963().get();
        cache.put(name, data);
        return data;
    }

    /** save: writes every dirty entry. */
    public void method_125() {
        try {
            Files.createDirectories(dir);
            // Again passes null for the registry lookup, unlike Minecraft.
            for (Map.Entry<String, class_18> e : cache.entrySet()) e.getValue().method_17919(dir.resolve(e.getKey() + ".dat"), null);
        } catch (Exception e) {
            System.err.println("Could not save data: " + e);
        }
    }
}
