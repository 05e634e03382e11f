/*
 * Sets up the client side: register first checks that the maps dependency is installed, then adds
 * a tick listener and a logout listener. Each client tick advances ClientReadiness and may open
 * MapChoiceScreen; logging out resets readiness.
 */
package com.obvivik.respawnpoints.neoforge;

import com.obvivik.respawnpoints.client.ClientPreconditions;
import com.obvivik.respawnpoints.client.ClientReadiness;
import com.obvivik.respawnpoints.client.RespawnClientConfig;
import com.obvivik.respawnpoints.client.screen.MapChoiceScreen;

import net.minecraft.class_310;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class RespawnPointsNeoForgeClient {

    private RespawnPointsNeoForgeClient() {}

    public static void register() {
        ClientPreconditions.checkMapsInstalled();
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post e) -> {
            ClientReadiness.tick();
            class_310 mc = class_310.method_1551();
            // The screen opens only while field_1687 is null and no map is chosen; the instanceof
            // guard stops it being rebuilt on every tick while it is showing.
            if (mc.field_1687 == null
                    && !(mc.field_1755 instanceof MapChoiceScreen)
                    && RespawnClientConfig.activeMap() == RespawnClientConfig.ActiveMap.NONE) {
                mc.method_1507(new MapChoiceScreen());
            }
        });
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut e) ->
                ClientReadiness.onDisconnect());
    }
}
