// Stand-in for Minecraft's Level (class_1937): a dimension's blocks. Client levels read the server's blocks.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 {
    /** OVERWORLD, NETHER, END */
    public static final class_5321<class_1937> field_25179 = key("overworld");
    public static final class_5321<class_1937> field_25180 = key("the_nether");
    public static final class_5321<class_1937> field_25181 = key("the_end");

    private static class_5321<class_1937> key(String path) {
        return class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", path));
    }

    /** random */
    public final class_5819 field_9229 = new class_5819(System.nanoTime());
    private final class_5321<class_1937> dimension;
    private final boolean client;

    protected class_1937(class_5321<class_1937> dimension, boolean client) {
        this.dimension = dimension;
        this.client = client;
    }

    /** dimension */
    public class_5321<class_1937> method_27983() { return dimension; }

    /** isClientSide */
    public boolean method_8608() { return client; }

    /** getMinBuildHeight / getMaxBuildHeight */
    public int method_31607() { return dimension == field_25179 ? -64 : 0; }
    public int method_31600() { return dimension == field_25179 ? 320 : 256; }

    /** getBlockState: here, the running server's level of the same dimension. */
    public class_2680 method_8320(class_2338 pos) {
        MinecraftServer server = MinecraftServer.hostCurrent();
        class_3218 level = server == null ? null : server.method_3847(dimension);
        return level == null ? class_2246.field_10124.method_9564() : level.method_8320(pos);
    }

    /** getFluidState */
    public class_3610 method_8316(class_2338 pos) { return method_8320(pos).method_26227(); }

    /** setBlock(pos, state, flags): true when the block changed. */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        return hostStore(pos, state);
    }

    /** Where method_8652 keeps the block; client levels keep none (the server's blocks are shown). */
    protected boolean hostStore(class_2338 pos, class_2680 state) { return false; }
}
