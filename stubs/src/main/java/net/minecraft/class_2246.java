// Stand-in for Minecraft's Blocks (class_2246): the block kinds the world and the mod use.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only the blocks listed here exist in this stub, and an unknown id gives null from hostById,
 * whereas the game registers every block.
 */
public final class class_2246 {
    private class_2246() {}

    private static final Map<String, class_2248> BY_ID = new LinkedHashMap<>();

    public static final class_2248 field_10124 = reg(new class_2248("minecraft:air", false, null));
    public static final class_2248 field_10340 = reg(new class_2248("minecraft:stone", true, null));
    public static final class_2248 field_10219 = reg(new class_2248("minecraft:grass_block", true, null));
    public static final class_2248 field_9987 = reg(new class_2248("minecraft:bedrock", true, null));
    public static final class_2248 field_10382 = reg(new class_2248("minecraft:water", false, class_3612.field_15910));
    public static final class_2248 field_10164 = reg(new class_2248("minecraft:lava", false, class_3612.field_15908));
    public static final class_2248 field_10036 = reg(new class_2248("minecraft:fire", false, null));
    public static final class_2248 field_22089 = reg(new class_2248("minecraft:soul_fire", false, null));
    public static final class_2248 field_10029 = reg(new class_2248("minecraft:cactus", false, null));
    public static final class_2248 field_10092 = reg(new class_2248("minecraft:magma_block", true, null));
    public static final class_2248 field_17350 = reg(new class_2248("minecraft:campfire", false, null));
    public static final class_2248 field_23860 = reg(new class_2248("minecraft:soul_campfire", false, null));
    public static final class_2248 field_27879 = reg(new class_2248("minecraft:powder_snow", false, null));
    public static final class_2248 field_10606 = reg(new class_2248("minecraft:wither_rose", false, null));
    public static final class_2248 field_10114 = reg(new class_2248("minecraft:soul_sand", true, null));
    public static final class_2248 field_23152 = reg(new class_4969());

    static {
        for (class_1767 dye : class_1767.values()) reg(new class_2244(dye));
    }

    private static class_2248 reg(class_2248 block) {
        BY_ID.put(block.hostId(), block);
        return block;
    }

    /** The block with this id ("stone" or "minecraft:stone"), or null. */
    public static class_2248 hostById(String id) {
        return BY_ID.get(id.contains(":") ? id : "minecraft:" + id);
    }
}
