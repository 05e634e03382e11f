/*
 * Carries a point id and a color as one record. write emits the id and then the int color, and
 * read pulls them back in that order.
 */
package com.obvivik.respawnpoints.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Asks to change the color of the respawn point with the given id. */
public record RecolorPointPacket(String pointId, int color) implements class_8710 {

    public static final class_8710.class_9154<RecolorPointPacket> TYPE = new class_8710.class_9154(
            class_2960.method_60655("respawnpoints", "recolor_point"));

    public static final class_9139<class_9129, RecolorPointPacket> CODEC =
            class_9139.method_56438(RecolorPointPacket::write, RecolorPointPacket::read);

    private void write(class_9129 buf) {
        buf.method_10814(pointId);
        buf.method_53002(color);
    }

    /**
     * Java evaluates constructor arguments left to right, so the string is read before the int,
     * matching write's order.
     */
    private static RecolorPointPacket read(class_9129 buf) {
        return new RecolorPointPacket(buf.method_19772(), buf.readInt());
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
}
