/*
 * Narrows a respawn entry list to entries in the given death dimension or the overworld. It
 * returns the whole list when no dimension is given or when that filter would leave nothing.
 */
package com.obvivik.respawnpoints.client;

import com.obvivik.respawnpoints.model.RespawnEntry;

import java.util.ArrayList;
import java.util.List;

public final class RespawnScope {

    private static final String OVERWORLD = "minecraft:overworld";

    private RespawnScope() {
    }

    public static List<RespawnEntry> filter(List<RespawnEntry> entries, String deathDim) {
        if (deathDim == null) {
            return List.copyOf(entries);
        }
        List<RespawnEntry> visible = new ArrayList<>();
        for (RespawnEntry entry : entries) {
            if (!deathDim.equals(entry.dimension()) && !OVERWORLD.equals(entry.dimension())) {
                continue;
            }
            visible.add(entry);
        }
        // Example: after a death in the nether, if the only entries are in the end, nothing passes
        // the filter, so every entry is returned instead of an empty list.
        return visible.isEmpty() ? List.copyOf(entries) : visible;
    }
}
