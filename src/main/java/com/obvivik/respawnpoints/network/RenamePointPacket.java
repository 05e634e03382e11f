/*
 * Carries a point id and a new name, both written as strings. TYPE ties the payload to the
 * respawnpoints:rename_point id returned by method_56479.
 */
package com.obvivik.respawnpoints.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Asks to rename the respawn point with the given id. */
public record RenamePointPacket(String pointId, String name) implements class_8710 {

    public static final class_8710.class_9154<RenamePointPacket> TYPE = new class_8710.class_9154(
            class_2960.method_60655("respawnpoints", "rename_point"));

    public static final class_9139<class_9129, RenamePointPacket> CODEC =
            class_9139.method_56438(RenamePointPacket::write, RenamePointPacket::read);

    private void write(class_9129 buf) {
        buf.method_10814(pointId);
        buf.method_10814(name);
    }

    private static RenamePointPacket read(class_9129 buf) {
        // Arguments evaluate left to right, so the first string read becomes pointId and the
        // second becomes name; swapping them in write would silently swap the fields.
        return new RenamePointPacket(buf.method_19772(), buf.method_19772());
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
}
