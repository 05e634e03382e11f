/*
 * Empty packet that signals client readiness. Its codec writes nothing and read just builds a new
 * instance, so the packet's meaning comes entirely from its TYPE id.
 */
package com.obvivik.respawnpoints.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Client → Server: signals that the client is ready. Carries no payload.
 */
public record ClientReadyPacket() implements class_8710 {

    public static final class_8710.class_9154<ClientReadyPacket> TYPE = new class_8710.class_9154(
            class_2960.method_60655("respawnpoints", "client_ready"));

    /**
     * Pairs the instance writer with the static reader; both leave the buffer untouched.
     */
    public static final class_9139<class_9129, ClientReadyPacket> CODEC =
            class_9139.method_56438(ClientReadyPacket::write, ClientReadyPacket::read);

    private void write(class_9129 buf) { /* no payload */ }

    private static ClientReadyPacket read(class_9129 buf) {
        return new ClientReadyPacket();
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
}
