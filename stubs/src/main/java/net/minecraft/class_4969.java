// Stand-in for Minecraft's RespawnAnchorBlock (class_4969): a respawn anchor with 0..4 charges.
package net.minecraft;

import java.util.List;

public class class_4969 extends class_2248 {
    /** CHARGE */
    public static final class_2769<Integer> field_23153 = new class_2769<>("charges", List.of(0, 1, 2, 3, 4));

    public class_4969() { super("minecraft:respawn_anchor", true, null, field_23153); }
}
