/*
 * Registers the mod's packet types, the server- and client-side receivers and a client disconnect
 * hook with Fabric networking, and implements INetworkHelper's send methods by handing payloads to
 * Fabric's client and server send calls. A packet type has to be registered with its codec for its
 * direction before it can be sent or received, so registerPayloads comes before the receiver
 * setup. Every receiver defers its handler to the server or client main thread through execute, so
 * ServerHandlers and ClientHandlers run on the game thread rather than the network thread.
 */
package com.obvivik.respawnpoints.fabric;

import com.obvivik.respawnpoints.client.ClientHandlers;
import com.obvivik.respawnpoints.network.ClientReadyPacket;
import com.obvivik.respawnpoints.network.DeletePointPacket;
import com.obvivik.respawnpoints.network.RecolorPointPacket;
import com.obvivik.respawnpoints.network.RenamePointPacket;
import com.obvivik.respawnpoints.network.RespawnListPacket;
import com.obvivik.respawnpoints.network.SelectRespawnPacket;
import com.obvivik.respawnpoints.network.ServerHelloPacket;
import com.obvivik.respawnpoints.platform.services.INetworkHelper;
import com.obvivik.respawnpoints.server.ServerHandlers;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

/** Fabric networking: payload registration and send/receive dispatch. */
public class FabricNetworkHelper implements INetworkHelper {

    /** S2C and C2S payload types. */
    public static void registerPayloads() {
        // The two server-to-client types are the ones the client receivers below listen for;
        // ServerHelloPacket is the one FabricEvents sends on join.
        PayloadTypeRegistry.playS2C().register(RespawnListPacket.TYPE, RespawnListPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(ServerHelloPacket.TYPE, ServerHelloPacket.CODEC);
        // Each of the five client-to-server types registered here has a matching receiver in
        // registerServerReceivers.
        PayloadTypeRegistry.playC2S().register(SelectRespawnPacket.TYPE, SelectRespawnPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(ClientReadyPacket.TYPE, ClientReadyPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(RenamePointPacket.TYPE, RenamePointPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(RecolorPointPacket.TYPE, RecolorPointPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(DeletePointPacket.TYPE, DeletePointPacket.CODEC);
    }

    /** C2S receivers, server side. Every handler hops onto the main server thread. */
    public static void registerServerReceivers() {
        // ctx.player() is read inside the deferred task, so the handler gets the sender once it
        // runs on the server thread.
        ServerPlayNetworking.registerGlobalReceiver(SelectRespawnPacket.TYPE, (packet, ctx) ->
                ctx.server().execute(() -> ServerHandlers.onSelect(ctx.player(), packet)));
        ServerPlayNetworking.registerGlobalReceiver(RenamePointPacket.TYPE, (packet, ctx) ->
                ctx.server().execute(() -> ServerHandlers.onRename(ctx.player(), packet)));
        ServerPlayNetworking.registerGlobalReceiver(RecolorPointPacket.TYPE, (packet, ctx) ->
                ctx.server().execute(() -> ServerHandlers.onRecolor(ctx.player(), packet)));
        ServerPlayNetworking.registerGlobalReceiver(DeletePointPacket.TYPE, (packet, ctx) ->
                ctx.server().execute(() -> ServerHandlers.onDelete(ctx.player(), packet)));
        // The ready packet's contents are not passed on; onReady only receives the sending player.
        ServerPlayNetworking.registerGlobalReceiver(ClientReadyPacket.TYPE, (packet, ctx) ->
                ctx.server().execute(() -> ServerHandlers.onReady(ctx.player())));
    }

    /** S2C receivers, client side. Handlers hop onto the client thread. */
    public static void registerClientReceivers() {
        ClientPlayNetworking.registerGlobalReceiver(RespawnListPacket.TYPE, (packet, ctx) ->
                ctx.client().execute(() -> ClientHandlers.onRespawnList(packet)));
        ClientPlayNetworking.registerGlobalReceiver(ServerHelloPacket.TYPE, (packet, ctx) ->
                ctx.client().execute(() -> ClientHandlers.onHello(packet)));
    }

    /** Notifies the client readiness state when the connection is closed. */
    public static void registerDisconnectHandler() {
        // Client-side counterpart of the server's DISCONNECT hook in FabricEvents, which clears
        // that player's ready state.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> com.obvivik.respawnpoints.client.ClientReadiness.onDisconnect());
    }

    @Override
    public void sendToServer(net.minecraft.class_8710 payload) {
        // The payload's type must be one of the playC2S registrations above.
        ClientPlayNetworking.send(payload);
    }

    @Override
    public void sendToPlayer(net.minecraft.class_3222 player, net.minecraft.class_8710 payload) {
        // The payload's type must be one of the playS2C registrations above.
        ServerPlayNetworking.send(player, payload);
    }
}
