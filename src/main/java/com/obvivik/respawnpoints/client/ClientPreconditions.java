/*
 * Logs at client start which of Xaero and JourneyMap MapIntegrations reports present; the result
 * is only logged, nothing is stored or enforced.
 */
package com.obvivik.respawnpoints.client;

import com.obvivik.respawnpoints.Constants;
import com.obvivik.respawnpoints.integration.MapIntegrations;

public final class ClientPreconditions {

    private ClientPreconditions() {
    }

    public static void checkMapsInstalled() {
        boolean xaero = MapIntegrations.isXaeroPresent();
        boolean journeymap = MapIntegrations.isJourneyMapPresent();
        Constants.LOG.info("Respawn Points client preconditions: Xaero={}, JourneyMap={}", xaero, journeymap);
    }
}
