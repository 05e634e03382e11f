/*
 * Tracks at most one armed entry id for a two-click delete. A first click arms an id and a second
 * click on the same id confirms it. The armed id is dropped by clear, when it leaves the entry
 * list, or when a different id is selected.
 */
package com.obvivik.respawnpoints.client.screen;

import com.obvivik.respawnpoints.model.RespawnEntry;

import java.util.List;

public final class DeleteArm {

    private String armedId;

    private DeleteArm() {
    }

    public static DeleteArm create() {
        return new DeleteArm();
    }

    public String armedId() {
        return armedId;
    }

    public void clear() {
        armedId = null;
    }

    public void clearIfGone(List<RespawnEntry> entries) {
        if (armedId != null && EntriesDiff.indexOfId(entries, armedId) < 0) {
            armedId = null;
        }
    }

    /**
     * A click on a different id re-arms to that id and returns false. A null id always returns
     * false and leaves nothing armed.
     */
    public boolean click(String id) {
        if (id != null && id.equals(armedId)) {
            armedId = null;
            return true;
        }
        armedId = id;
        return false;
    }

    public void onSelectedOther(String selectedId) {
        if (armedId != null && !armedId.equals(selectedId)) {
            armedId = null;
        }
    }
}
