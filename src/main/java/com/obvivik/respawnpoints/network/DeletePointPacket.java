/*
 * Carries a single point id string, and write and read use the same one-field layout. method_56479
 * hands back TYPE, tying the payload to the respawnpoints:delete_point id.
 */
package com.obvivik.respawnpoints.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Asks to delete the respawn point with the given id. */
public record DeletePointPacket(String pointId) implements class_8710 {

    public static final class_8710.class_9154<DeletePointPacket> TYPE = new class_8710.class_9154(
            class_2960.method_60655("respawnpoints", "delete_point"));

    public static final class_9139<class_9129, DeletePointPacket> CODEC =
            class_9139.method_56438(DeletePointPacket::write, DeletePointPacket::read);

    /**
     * Writes only pointId, so read must consume exactly one string to keep any later buffer data
     * aligned.
     */
    private void write(class_9129 buf)             { buf.method_10814(pointId); }
    private static DeletePointPacket read(class_9129 buf) {
        return new DeletePointPacket(buf.method_19772());
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
}
