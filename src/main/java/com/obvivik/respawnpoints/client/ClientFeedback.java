package com.obvivik.respawnpoints.client;

import com.obvivik.respawnpoints.client.screen.RespawnScreenFactory;

import net.minecraft.class_310;

public final class ClientFeedback {

    private ClientFeedback() {
    }

    /**
     * Clears the wait first; the vanilla screen comes back only while there is a local player and
     * that player is dead.
     */
    public static void fallBackToVanillaSilent() {
        ClientReadiness.clearWaiting();
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null && !mc.field_1724.method_5805()) {
            RespawnScreenFactory.backToVanilla();
        }
    }
}
