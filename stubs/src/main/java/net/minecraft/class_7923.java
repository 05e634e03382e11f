// Stand-in for Minecraft's BuiltInRegistries (class_7923): the chunk status registry.
package net.minecraft;

import java.util.Map;

public final class class_7923 {
    private class_7923() {}

    /** CHUNK_STATUS */
    public static final class_2378<class_2806> field_41184 =
            new class_2378<>(Map.of(class_2806.field_12803, class_2960.method_60655("minecraft", "full")));
}
