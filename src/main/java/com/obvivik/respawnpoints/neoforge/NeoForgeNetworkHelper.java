/*
 * Registers the mod's network payloads with NeoForge and implements INetworkHelper by passing
 * sends straight to PacketDistributor. Two payloads go to the client (respawn list, hello) and
 * five to the server (select, ready, rename, recolor, delete). Every handler defers its work with
 * enqueueWork, and each server-bound handler checks that the sender is a class_3222 before calling
 * ServerHandlers. Registration takes modBus because RegisterPayloadHandlersEvent is a mod-bus
 * event.
 */
package com.obvivik.respawnpoints.neoforge;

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

import net.minecraft.class_8710;
import net.minecraft.class_3222;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class NeoForgeNetworkHelper implements INetworkHelper {

    public static void register(IEventBus modBus) {
        modBus.addListener((RegisterPayloadHandlersEvent e) -> {
            // All payloads share the "respawnpoints" registrar, and each TYPE and CODEC pair is
            // registered once here.
            PayloadRegistrar r = e.registrar("respawnpoints");
            r.playToClient(RespawnListPacket.TYPE, RespawnListPacket.CODEC,
                    (p, ctx) -> ctx.enqueueWork(() -> ClientHandlers.onRespawnList(p)));
            r.playToClient(ServerHelloPacket.TYPE, ServerHelloPacket.CODEC,
                    (p, ctx) -> ctx.enqueueWork(() -> ClientHandlers.onHello(p)));
            r.playToServer(SelectRespawnPacket.TYPE, SelectRespawnPacket.CODEC,
                    NeoForgeNetworkHelper::handleSelect);
            r.playToServer(ClientReadyPacket.TYPE, ClientReadyPacket.CODEC,
                    (p, ctx) -> ctx.enqueueWork(() -> {
                        // A packet whose context player is not a class_3222 is silently dropped.
                        if (ctx.player() instanceof class_3222 sp) ServerHandlers.onReady(sp);
                    }));
            r.playToServer(RenamePointPacket.TYPE, RenamePointPacket.CODEC,
                    (p, ctx) -> ctx.enqueueWork(() -> {
                        if (ctx.player() instanceof class_3222 sp) ServerHandlers.onRename(sp, p);
                    }));
            r.playToServer(RecolorPointPacket.TYPE, RecolorPointPacket.CODEC,
                    (p, ctx) -> ctx.enqueueWork(() -> {
                        if (ctx.player() instanceof class_3222 sp) ServerHandlers.onRecolor(sp, p);
                    }));
            r.playToServer(DeletePointPacket.TYPE, DeletePointPacket.CODEC,
                    (p, ctx) -> ctx.enqueueWork(() -> {
                        if (ctx.player() instanceof class_3222 sp) ServerHandlers.onDelete(sp, p);
                    }));
        });
    }

    /**
     * Same pattern as the lambda handlers, kept as a named method for the select packet.
     */
    private static void handleSelect(SelectRespawnPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof class_3222 sp) ServerHandlers.onSelect(sp, packet);
        });
    }

    /**
     * Both send methods are thin delegates to PacketDistributor.
     */
    @Override
    public void sendToServer(class_8710 packet) {
        PacketDistributor.sendToServer(packet);
    }

    @Override
    public void sendToPlayer(class_3222 player, class_8710 packet) {
        PacketDistributor.sendToPlayer(player, packet);
    }
}
