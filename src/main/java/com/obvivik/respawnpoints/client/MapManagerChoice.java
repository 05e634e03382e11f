/*
 * Turns the saved map choice into the effective one: XAERO or JOURNEYMAP with that mod absent
 * becomes NONE, so a saved XAERO without Xaero gives NONE. NONE and DISABLED pass through
 * unchanged.
 */
package com.obvivik.respawnpoints.client;

import com.obvivik.respawnpoints.integration.MapIntegrations;

public final class MapManagerChoice {

    private MapManagerChoice() {
    }

    public static RespawnClientConfig.ActiveMap resolve() {
        RespawnClientConfig.ActiveMap choice = RespawnClientConfig.activeMap();
        boolean xaero = MapIntegrations.isXaeroPresent();
        boolean journeymap = MapIntegrations.isJourneyMapPresent();
        return switch (choice) {
            case XAERO -> xaero ? choice : RespawnClientConfig.ActiveMap.NONE;
            case JOURNEYMAP -> journeymap ? choice : RespawnClientConfig.ActiveMap.NONE;
            case NONE -> RespawnClientConfig.ActiveMap.NONE;
            case DISABLED -> RespawnClientConfig.ActiveMap.DISABLED;
        };
    }
}
