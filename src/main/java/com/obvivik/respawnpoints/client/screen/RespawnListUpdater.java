/*
 * Hooks that RespawnScreenFactory.refreshIfOpen uses to update an open respawn screen in place; an
 * update method returns true when it has handled the change. The offer-id defaults of 0 and a
 * no-op turn off the new-offer reset.
 */
package com.obvivik.respawnpoints.client.screen;

import com.obvivik.respawnpoints.model.RespawnEntry;

import java.util.List;

public interface RespawnListUpdater {

    boolean updateIfDataOnly(List<RespawnEntry> entries);

    default boolean updateIfStructural(List<RespawnEntry> freshRaw) {
        return false;
    }

    String selectedEntryId();

    void selectEntryId(String id);

    default long respawnpoints$offerId() {
        return 0L;
    }

    default void respawnpoints$resetForNewOffer() {
    }
}
