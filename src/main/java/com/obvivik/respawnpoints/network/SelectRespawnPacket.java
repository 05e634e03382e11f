/*
 * Carries the id of the chosen respawn entry as a single string, serialized by write and rebuilt
 * by read through CODEC. method_56479 returns TYPE, whose path is select_respawn.
 */
package com.obvivik.respawnpoints.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * The player chose a respawn point.
 *
 * @param pointId  id of the chosen RespawnEntry
 */
public record SelectRespawnPacket(String pointId) implements class_8710 {

    public static final class_8710.class_9154<SelectRespawnPacket> TYPE = new class_8710.class_9154(
            class_2960.method_60655("respawnpoints", "select_respawn"));

    public static final class_9139<class_9129, SelectRespawnPacket> CODEC =
            class_9139.method_56438(SelectRespawnPacket::write, SelectRespawnPacket::read);

    private void write(class_9129 buf) {
        buf.method_10814(pointId);
    }

    /**
     * Reads exactly the one string that write emitted; the id is not checked against any list
     * here.
     */
    private static SelectRespawnPacket read(class_9129 buf) {
        return new SelectRespawnPacket(buf.method_19772());
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
