// Stand-in for Minecraft's NbtAccounter (class_2505): the size budget for reading NBT.
package net.minecraft;

public final class class_2505 {
    private final long quota;

    private class_2505(long quota) { this.quota = quota; }

    /** unlimitedHeap */
    public static class_2505 method_53898() { return new class_2505(Long.MAX_VALUE); }
}
