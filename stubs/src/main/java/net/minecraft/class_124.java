// Stand-in for Minecraft's ChatFormatting (class_124): the text colours the mod uses.
package net.minecraft;

public enum class_124 {
    /** YELLOW, GREEN, RED, GRAY */
    field_1054, field_1060, field_1061, field_1080
}
