// Stand-in for Minecraft's NbtAccounter (class_2505): the size budget for reading NBT (here always unlimited).
package net.minecraft;

public final class class_2505 {
    private class_2505() {}

    /** unlimitedHeap */
    public static class_2505 method_53898() { return new class_2505(); }
}
