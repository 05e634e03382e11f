package com.obvivik.respawnpoints.neoforge;

import com.obvivik.respawnpoints.client.ClientPreconditions;
import com.obvivik.respawnpoints.client.ClientReadiness;
import com.obvivik.respawnpoints.client.RespawnClientConfig;
import com.obvivik.respawnpoints.client.screen.MapChoiceScreen;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client-only setup that runs separately from the common registration.
 */
public final class RespawnPointsNeoForgeClient {

    private RespawnPointsNeoForgeClient() {}

    public static void register() {
        // Checked once, before any client listener is added.
        ClientPreconditions.checkMapsInstalled();
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post e) -> {
            ClientReadiness.tick();
            Minecraft mc = Minecraft.getInstance();
            // The map picker opens only with no world loaded and no map chosen. The instanceof
            // check keeps it from being reopened every tick while it is showing.
            if (mc.level == null
                    && !(mc.screen instanceof MapChoiceScreen)
                    && RespawnClientConfig.activeMap() == RespawnClientConfig.ActiveMap.NONE) {
                mc.setScreen(new MapChoiceScreen());
            }
        });
        // Readiness is reset on disconnect so the next connection starts fresh.
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut e) ->
                ClientReadiness.onDisconnect());
    }
}
