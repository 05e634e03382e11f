// Stand-in for Minecraft's StreamTagVisitor (class_6836): visits stored NBT without building a tree.
package net.minecraft;

public interface class_6836 {
    /** visitEnd */
    class_6838 method_39856();
    /** visit(String / byte / short / int / long / float / double / byte[] / int[] / long[]) */
    class_6838 method_39862(String value);
    class_6838 method_39857(byte value);
    class_6838 method_39866(short value);
    class_6838 method_39860(int value);
    class_6838 method_39861(long value);
    class_6838 method_39859(float value);
    class_6838 method_39858(double value);
    class_6838 method_39867(byte[] value);
    class_6838 method_39868(int[] value);
    class_6838 method_39869(long[] value);
    /** visitList(elementType, size) */
    class_6838 method_39864(class_4614<?> type, int size);
    /** visitEntry(type): before a compound entry's name is read */
    class_6837 method_39863(class_4614<?> type);
    /** visitEntry(type, name) */
    class_6837 method_39865(class_4614<?> type, String id);
    /** visitElement(type, index): before a list element */
    class_6837 method_39872(class_4614<?> type, int index);
    /** visitContainerEnd */
    class_6838 method_39870();
    /** visitRootEntry(type) */
    class_6838 method_39871(class_4614<?> type);

    /** EntryResult: ENTER, SKIP, BREAK, HALT */
    enum class_6837 { field_36248, field_36249, field_36250, field_36251 }

    /** ValueResult: CONTINUE, BREAK, HALT */
    enum class_6838 { field_36253, field_36254, field_36255 }
}
