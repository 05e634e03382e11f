package com.obvivik.respawnpoints.client.screen;

import com.obvivik.respawnpoints.client.RespawnScope;
import com.obvivik.respawnpoints.model.RespawnEntry;
import com.obvivik.respawnpoints.model.RespawnPointsType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;

public final class RespawnScreenModel {

    private RespawnScreenModel() {
    }

    /**
     * Lower keys sort first. Concealed and near-death entries get MIN_VALUE, other entries get
     * their truncated distance to deathPos, an entry at the origin gets 0, and SPAWN gets
     * MAX_VALUE.
     */
    public static int sortKey(RespawnEntry entry, class_2338 deathPos) {
        if (entry.concealed() || entry.type() == RespawnPointsType.NEAR_DEATH) {
            return Integer.MIN_VALUE;
        }
        if (entry.type() == RespawnPointsType.SPAWN) {
            return Integer.MAX_VALUE;
        }
        if (!entry.pos().equals(class_2338.field_10980)) {
            double d = Math.sqrt(entry.pos().method_10262(deathPos));
            // The cap keeps every distance key below SPAWN's MAX_VALUE, so SPAWN stays last.
            return (int) Math.min(d, Integer.MAX_VALUE - 1);
        }
        return 0;
    }

    public static List<RespawnEntry> sorted(List<RespawnEntry> raw, String dimContext, class_2338 deathPos) {
        List<RespawnEntry> scoped = new ArrayList<>(RespawnScope.filter(raw, dimContext));
        // List.sort is stable, so entries with equal keys keep their scoped order.
        scoped.sort((a, b) -> Integer.compare(sortKey(a, deathPos), sortKey(b, deathPos)));
        return scoped;
    }
}
