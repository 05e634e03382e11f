package com.obvivik.respawnpoints.client.screen;

import com.obvivik.respawnpoints.model.RespawnEntry;

import java.util.List;

/**
 * Tells a data-only update (names, colours, charges, cooldowns) from a structural one (rows added,
 * removed or reordered), which needs the screen rebuilt.
 */
public final class EntriesDiff {

    private EntriesDiff() {}

    /** The index of the entry with this id, or -1 when none has it. */
    public static int indexOfId(List<RespawnEntry> entries, String id) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).id().equals(id)) return i;
        }
        return -1;
    }

    /** True when both lists hold the same ids with the same types in the same order. */
    public static boolean sameStructure(List<RespawnEntry> a, List<RespawnEntry> b) {
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) {
            if (!a.get(i).id().equals(b.get(i).id()) || a.get(i).type() != b.get(i).type()) return false;
        }
        return true;
    }
}
