// Stand-in for Minecraft's InteractionHand (class_1268).
package net.minecraft;

public enum class_1268 {
    /** MAIN_HAND */
    field_5808
}
