package com.obvivik.respawnpoints.server;

import com.obvivik.respawnpoints.model.RespawnEntry;
import com.obvivik.respawnpoints.model.RespawnPointsType;

import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2244;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2742;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4969;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public final class PointValidator {
    private PointValidator() {
    }

    // Парсит id измерения в ключ; null для пустой или некорректной строки.
    public static class_5321<class_1937> tryDimKey(String dim) {
        // Null, empty or unparseable input, including a parse that throws, yields null.
        if (dim == null || dim.isEmpty()) return null;
        try {
            class_2960 id = class_2960.method_12829(dim);
            if (id == null) return null;
            return class_5321.method_29179(class_7924.field_41223, id);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isBedHead(class_3218 level, class_2338 pos) {
        class_2680 state = level.method_8320(pos);
        return state.method_26204() instanceof class_2244
                && state.method_11654(class_2244.field_9967) == class_2742.field_12560;
    }

    /**
     * Same check as isBedHead, plus the bed must not be occupied.
     */
    public static boolean isBedFree(class_3218 level, class_2338 pos) {
        class_2680 state = level.method_8320(pos);
        return state.method_26204() instanceof class_2244
                && state.method_11654(class_2244.field_9967) == class_2742.field_12560
                && !state.method_11654(class_2244.field_9968);
    }

    public static boolean isAnchor(class_3218 level, class_2338 pos) {
        return level.method_8320(pos).method_26204() instanceof class_4969;
    }

    public static boolean isChargedAnchor(class_3218 level, class_2338 pos) {
        class_2680 state = level.method_8320(pos);
        return state.method_26204() instanceof class_4969
                && state.method_11654(class_4969.field_23153) > 0;
    }

    /**
     * Returns 0 for any block that isn't an anchor, so callers need no separate type check.
     */
    public static int anchorCharges(class_3218 level, class_2338 pos) {
        class_2680 state = level.method_8320(pos);
        return state.method_26204() instanceof class_4969
                ? state.method_11654(class_4969.field_23153) : 0;
    }

    /**
     * True if the registry point is still backed by its block. A missing level or
     * an unloaded chunk counts as "live".
     */
    public static boolean isLivePoint(class_3222 player, SpawnRegistry.SpawnPointRecord record) {
        class_3218 level = player.field_13995.method_3847(record.pos().comp_2207());
        if (level == null || !level.method_22340(record.pos().comp_2208())) return true;
        return record.isAnchor()
                ? isAnchor(level, record.pos().comp_2208())
                : isBedHead(level, record.pos().comp_2208());
    }

    // ---------------- entry selectability ----------------

    /** Whether a row may be selected: it is off cooldown and its point is still valid. */
    public static boolean isSelectable(class_3222 player, RespawnEntry entry) {
        // Cooldown is checked before the type switch, so any row type on cooldown is unselectable,
        // NEAR_DEATH included.
        if (PlayerRespawnData.cooldownRemainingMs(player, entry.id()) > 0) return false;
        return switch (entry.type()) {
            case SPAWN -> !PlayerRespawnData.isSpawnHidden(player);
            case BED, ANCHOR -> {
                UUID uuid = parseUuid(entry.id());
                SpawnRegistry.SpawnPointRecord record = uuid == null ? null
                        : SpawnRegistry.get(player.field_13995.method_30002()).byId(uuid);
                // The record must still list this player as bound. An id that is not a UUID also
                // fails here.
                if (record == null || !record.boundPlayers().contains(player.method_5667()))
                    yield false;
                class_3218 level = player.field_13995.method_3847(record.pos().comp_2207());
                // A missing level makes the row unselectable, unlike isLivePoint, where it counts
                // as live.
                if (level == null) yield false;
                // Чанк не загружен -> кандидат считается живым (как в isLivePoint).
                if (!level.method_22340(record.pos().comp_2208())) yield true;
                yield entry.type() == RespawnPointsType.BED
                        ? isBedFree(level, record.pos().comp_2208())
                        : isChargedAnchor(level, record.pos().comp_2208());
            }
            case WARP -> {
                // Revalidate against the live warp store so a deleted or moved warp
                // can't be selected.
                String id = entry.id();
                // The id must be "warp:" followed by at least one character. For example,
                // "warp:home" looks up "home".
                if (!id.startsWith("warp:")
                        || id.length() <= "warp:".length())
                    yield false;
                WarpPoint warp = WarpStorage.get(player.field_13995.method_30002())
                        .find(id.substring("warp:".length()));
                // Both position and dimension must still equal the stored warp's.
                yield warp != null && warp.pos().equals(entry.pos())
                        && warp.dimension().equals(entry.dimension());
            }
            // Depends only on the config flag; no point lookup is done.
            case NEAR_DEATH -> RespawnConfig.isEnableNearDeath();
        };
    }

    /** Parses a row id as a UUID, or {@code null} for a non-UUID or null id. */
    private static UUID parseUuid(String pointId) {
        try {
            return UUID.fromString(pointId);
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }
}
