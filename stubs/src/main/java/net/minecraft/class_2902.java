// Stand-in for Minecraft's Heightmap (class_2902): the column height kinds the mod asks for.
package net.minecraft;

public final class class_2902 {
    private class_2902() {}

    public enum class_2903 {
        /** WORLD_SURFACE: the highest block that is not air. */
        field_13202,
        /** MOTION_BLOCKING_NO_LEAVES: the highest block that is solid or holds a fluid. */
        field_13203;

        public boolean hostCounts(class_2680 state) {
            if (this == field_13202) return !state.method_26215();
            return state.method_26204().hostSolid() || !state.method_26227().method_15769();
        }
    }
}
