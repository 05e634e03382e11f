// Stand-in for Minecraft's ItemStack (class_1799): an item id and a count.
package net.minecraft;

public final class class_1799 {
    /** EMPTY */
    public static final class_1799 field_8037 = new class_1799("minecraft:air", 0);

    private final String item;
    private int count;

    public class_1799(String item, int count) {
        this.item = item.contains(":") ? item : "minecraft:" + item;
        this.count = count;
    }

    /** isEmpty */
    public boolean method_7960() { return count <= 0 || item.equals("minecraft:air"); }

    /** shrink */
    public void method_7934(int n) { count -= n; }

    public String hostItem() { return item; }

    @Override public String toString() { return count + " " + item; }
}
