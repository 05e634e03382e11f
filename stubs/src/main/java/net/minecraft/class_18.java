// Stand-in for Minecraft's SavedData (class_18): world data saved to <world>/data/<name>.dat when dirty.
package net.minecraft;

import java.io.IOException;
import java.nio.file.Path;
import java.util.function.BiFunction;
import java.util.function.Supplier;

public abstract class class_18 {
    private boolean dirty;

    /** save(tag, registries) */
    public abstract class_2487 method_75(class_2487 tag, class_7225.class_7874 registries);

    /** setDirty */
    public void method_80() { dirty = true; }

    /** save(file, registries): writes {data, DataVersion} when dirty. */
    public void method_17919(Path file, class_7225.class_7874 registries) throws IOException {
        if (!dirty) return;
        class_2487 root = new class_2487();
        root.method_10566("data", method_75(new class_2487(), registries));
        root.method_10569("DataVersion", 3955);
        class_2507.method_30614(root, file);
        dirty = false;
    }

    /** Factory(constructor, deserializer, dataFixType) */
    public record class_8645<T extends class_18>(Supplier<T> comp_1963,
            BiFunction<class_2487, class_7225.class_7874, T> comp_1964, Object comp_1965) {}
}
