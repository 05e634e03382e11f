// Stand-in for Minecraft's BlockEntity (class_2586): no block here keeps one, so breaks pass none.
package net.minecraft;

public class class_2586 {
}
