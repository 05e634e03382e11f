// Stand-in for Minecraft's InteractionResult (class_1269).
package net.minecraft;

public enum class_1269 {
    /** SUCCESS, PASS */
    field_5812, field_5811
}
