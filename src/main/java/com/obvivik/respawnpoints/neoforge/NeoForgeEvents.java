/*
 * Connects the mod's server logic to NeoForge's game event bus: config load at server start,
 * per-tick death processing, command registration, and the death, login, logout, block-break and
 * block-use events. Each listener is a thin adapter that narrows the event's entity to class_3222
 * (or class_746 on the client branch of block use) and forwards to DeathManager, ServerHandlers,
 * ServerInteractionLogic or ClientBedActions. All listeners go on NeoForge.EVENT_BUS rather than
 * the passed modBus.
 */
package com.obvivik.respawnpoints.neoforge;

import com.obvivik.respawnpoints.client.ClientBedActions;
import com.obvivik.respawnpoints.network.ServerHelloPacket;
import com.obvivik.respawnpoints.platform.Services;
import com.obvivik.respawnpoints.server.DeathManager;
import com.obvivik.respawnpoints.server.RespawnCommands;
import com.obvivik.respawnpoints.server.RespawnConfig;
import com.obvivik.respawnpoints.server.ServerHandlers;
import com.obvivik.respawnpoints.server.ServerIdentity;
import com.obvivik.respawnpoints.server.ServerInteractionLogic;

import net.minecraft.class_746;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class NeoForgeEvents {

    private NeoForgeEvents() {}

    /**
     * Each call adds a fresh set of lambda listeners, so calling it a second time would make every
     * handler run twice per event.
     */
    public static void register(IEventBus modBus) {
        // Config is read from the server's method_3831 value at ServerStartingEvent, so it is in
        // place before any tick, command or player event reaches DeathManager.
        NeoForge.EVENT_BUS.addListener((ServerStartingEvent e) ->
                RespawnConfig.load(e.getServer().method_3831()));

        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post e) ->
                DeathManager.onServerTick(e.getServer()));

        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent e) ->
                RespawnCommands.register(e.getDispatcher()));

        NeoForge.EVENT_BUS.addListener((LivingDeathEvent e) -> {
            // A death that another listener cancelled is skipped, so DeathManager records only
            // deaths that go through.
            if (e.isCanceled()) return;
            if (e.getEntity() instanceof class_3222 sp) DeathManager.onDeath(sp);
        });

        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent e) -> {
            if (e.getEntity() instanceof class_3222 sp) {
                // On login the ready rate-limit entry for this UUID is cleared first, then the
                // hello packet with this server's ServerIdentity uuid is sent, then stale entries
                // are pruned.
                ServerHandlers.clearReadyRateLimit(sp.method_5667());
                Services.NETWORK.sendToPlayer(sp, new ServerHelloPacket(
                        ServerIdentity.get(sp.field_13995).uuid()));
                DeathManager.pruneOnJoin(sp);
            }
        });

        // Pairs with the login handler: ready state is keyed by UUID and dropped when the player
        // leaves.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent e) ->
                DeathManager.clearReady(e.getEntity().method_5667()));

        NeoForge.EVENT_BUS.addListener((BlockEvent.BreakEvent e) -> {
            // Only breaks on a level whose method_8608 is false are forwarded, together with the
            // dimension id string and the broken position.
            if (e.getPlayer() instanceof class_3222 sp && !sp.method_37908().method_8608()) {
                DeathManager.onBlockBroken(sp,
                        sp.method_37908().method_27983().method_29177().toString(), e.getPos());
            }
        });

        // Sneak-use on the client is handled locally; on the server the interaction logic
        // decides, and the event is cancelled only when it consumes the use.
        NeoForge.EVENT_BUS.addListener((PlayerInteractEvent.RightClickBlock e) -> {
            // Client branch: when method_5715 is true on a method_8608 level and ClientBedActions
            // takes the use, the event is cancelled and the server branch is not reached.
            if (e.getEntity().method_5715() && e.getLevel().method_8608()
                    && e.getEntity() instanceof class_746 lp
                    && ClientBedActions.handleSneakUse(e.getLevel(), lp, e.getPos())) {
                e.setCanceled(true);
                return;
            }
            if (!e.getLevel().method_8608()
                    && e.getEntity() instanceof class_3222 sp
                    && e.getLevel() instanceof class_3218 sl) {
                // Call bundles the method_5715 flag and whether each held stack (method_6047 and
                // method_6079) is empty, so the logic can decide without the event.
                ServerInteractionLogic.Verdict verdict = ServerInteractionLogic.handleUse(
                        sp, sl, e.getPos(),
                        new ServerInteractionLogic.Call(
                                e.getEntity().method_5715(),
                                e.getEntity().method_6047().method_7960(),
                                e.getEntity().method_6079().method_7960()));
                if (verdict == ServerInteractionLogic.Verdict.CONSUME) {
                    // Only a CONSUME verdict runs method_23667 for the used hand and cancels the
                    // event; any other verdict leaves the event to normal processing.
                    sp.method_23667(e.getHand(), true);
                    e.setCanceled(true);
                }
            }
        });
    }
}
