// Stand-in for Minecraft's Font (class_327): passed to widgets and text drawing; text is recorded, not measured.
package net.minecraft;

public class class_327 {
}
