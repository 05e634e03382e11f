// Stand-in for Minecraft's GlobalPos (class_4208): a dimension plus a block position.
package net.minecraft;

public record class_4208(class_5321<class_1937> comp_2207, class_2338 comp_2208) {
    /** of(dimension, pos) */
    public static class_4208 method_19443(class_5321<class_1937> dimension, class_2338 pos) {
        return new class_4208(dimension, pos);
    }
}
