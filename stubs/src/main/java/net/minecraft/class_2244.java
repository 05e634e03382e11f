// Stand-in for Minecraft's BedBlock (class_2244): a two-block bed of one dye colour.
package net.minecraft;

import java.util.List;

public class class_2244 extends class_2248 {
    /** FACING (from the head's point of view: foot to head). */
    public static final class_2769<class_2350> field_11177 = new class_2769<>("facing",
            List.of(class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034));
    /** PART */
    public static final class_2769<class_2742> field_9967 = new class_2769<>("part", List.of(class_2742.field_12557, class_2742.field_12560));
    /** OCCUPIED */
    public static final class_2769<Boolean> field_9968 = new class_2769<>("occupied", List.of(false, true));

    private final class_1767 color;

    public class_2244(class_1767 color) {
        super("minecraft:" + color.method_7792() + "_bed", false, null, field_11177, field_9967, field_9968);
        this.color = color;
    }

    /** getColor */
    public class_1767 method_9487() { return color; }

    /** getConnectedDirection: from this half towards the other half. */
    public static class_2350 method_24163(class_2680 state) {
        class_2350 facing = state.method_11654(field_11177);
        return state.method_11654(field_9967) == class_2742.field_12560 ? facing.method_10153() : facing;
    }
}
