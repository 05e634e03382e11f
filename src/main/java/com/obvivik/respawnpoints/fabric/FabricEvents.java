package com.obvivik.respawnpoints.fabric;

import com.obvivik.respawnpoints.network.ServerHelloPacket;
import com.obvivik.respawnpoints.platform.Services;
import com.obvivik.respawnpoints.server.DeathManager;
import com.obvivik.respawnpoints.server.ServerInteractionLogic;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

/** Subscribes the loader-neutral handlers to Fabric API events. */
public final class FabricEvents {
    private FabricEvents() {}

    public static void register() {
        // Load the config when the server starts.
        ServerLifecycleEvents.SERVER_STARTING.register(s ->
                com.obvivik.respawnpoints.server.RespawnConfig.load(s.method_3831()));

        // Per-tick death manager update.
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_SERVER_TICK
                .register(DeathManager::onServerTick);

        // Death tracking.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            // Only server players reach DeathManager; every other living entity's death is
            // ignored here.
            if (entity instanceof net.minecraft.class_3222 player) DeathManager.onDeath(player);
        });

        // Hello handshake on join, then prune the player's saved points.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            net.minecraft.class_3222 player = handler.method_32311();
            // Clears the ready rate limit for this UUID at join, before the hello goes out, so a
            // reconnect does not inherit the limit state from an earlier session.
            com.obvivik.respawnpoints.server.ServerHandlers.clearReadyRateLimit(player.method_5667());
            Services.NETWORK.sendToPlayer(player,
                    new ServerHelloPacket(com.obvivik.respawnpoints.server.ServerIdentity.get(server).uuid()));
            DeathManager.pruneOnJoin(player);
        });

        // Clear the per-player ready state on disconnect.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                DeathManager.clearReady(handler.method_32311().method_5667()));

        // Block protection.
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
            if (!world.method_8608() && player instanceof net.minecraft.class_3222 sp) {
                // The world is handed over as its dimension id string, not as the world
                // object.
                DeathManager.onBlockBroken(sp, world.method_27983().method_29177().toString(), pos);
            }
            return true; // never cancels the break
        });
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            // Any use that fails these checks passes, the same result as a non-CONSUME
            // verdict.
            if (world.method_8608() || !(player instanceof net.minecraft.class_3222 sp)
                    || !(world instanceof net.minecraft.class_3218 level)) return net.minecraft.class_1269.field_5811;
            // Call carries the sneak flag and then whether the main hand and the off hand are
            // empty, in that order.
            ServerInteractionLogic.Verdict verdict = ServerInteractionLogic.handleUse(sp, level, hit.method_17777(),
                    new ServerInteractionLogic.Call(player.method_5715(),
                            player.method_6047().method_7960(), player.method_6079().method_7960()));
            if (verdict == ServerInteractionLogic.Verdict.CONSUME) {
                // Only a CONSUME verdict swings the hand and returns success; every other path
                // passes.
                sp.method_23667(hand, true);
                return net.minecraft.class_1269.field_5812;
            }
            return net.minecraft.class_1269.field_5811;
        });

        // Command registration.
        CommandRegistrationCallback.EVENT.register((dispatcher, registries, environment) ->
                com.obvivik.respawnpoints.server.RespawnCommands.register(dispatcher));
    }
}
