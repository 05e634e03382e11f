/*
 * Handshake payload holding one UUID. write puts serverId on the buffer and read rebuilds the
 * record from it, with CODEC pairing the two and TYPE naming the respawnpoints:server_hello id.
 */
package com.obvivik.respawnpoints.network;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Server→Client handshake carrying the server's id.
 */
public record ServerHelloPacket(UUID serverId) implements class_8710 {

    public static final class_8710.class_9154<ServerHelloPacket> TYPE = new class_8710.class_9154(
            class_2960.method_60655("respawnpoints", "server_hello"));

    public static final class_9139<class_9129, ServerHelloPacket> CODEC =
            class_9139.method_56438(ServerHelloPacket::write, ServerHelloPacket::read);

    private void write(class_9129 buf) {
        // The UUID is the packet's whole body, so read takes nothing after it.
        buf.method_10797(serverId);
    }

    private static ServerHelloPacket read(class_9129 buf) {
        return new ServerHelloPacket(buf.method_10790());
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
}
