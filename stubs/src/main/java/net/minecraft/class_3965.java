// Stand-in for Minecraft's BlockHitResult (class_3965): the block a player clicked.
package net.minecraft;

public class class_3965 {
    private final class_2338 pos;

    public class_3965(class_243 location, class_2350 direction, class_2338 pos, boolean inside) {
        this.pos = pos;
    }

    /** getBlockPos */
    public class_2338 method_17777() { return pos; }
}
