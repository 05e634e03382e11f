/*
 * Screens send packets, and each handler checks them before passing them on to DeathManager. The
 * four point handlers first check the point id and then the rate limit for that action and player.
 * The ready handler checks only the rate limit. A packet that fails either check is dropped
 * without a reply. Each action keeps its own timestamp map, and evict clears a player's entries
 * from all five maps.
 */
package com.obvivik.respawnpoints.server;

import com.obvivik.respawnpoints.network.DeletePointPacket;
import com.obvivik.respawnpoints.network.RecolorPointPacket;
import com.obvivik.respawnpoints.network.RenamePointPacket;
import com.obvivik.respawnpoints.network.SelectRespawnPacket;
import com.obvivik.respawnpoints.util.Limits;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

/** Validates and rate-limits inbound screen packets, then delegates to {@link DeathManager}. */
public final class ServerHandlers {
    private ServerHandlers() {}

    /**
     * Each map holds the System.nanoTime stamp of the last accepted request for that action, so a
     * select never throttles a rename.
     */
    private static final Map<UUID, Long> LAST_SELECT = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> LAST_RENAME = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> LAST_RECOLOR = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> LAST_DELETE = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> LAST_READY = new ConcurrentHashMap<>();

    public static void onSelect(class_3222 player, SelectRespawnPacket p) {
        // The id is checked first, so a packet with an invalid id returns before rateLimit runs
        // and does not use up the window.
        if (!valid(p.pointId()) || !rateLimit(LAST_SELECT, player.method_5667())) return;
        DeathManager.onSelect(player, p.pointId());
    }

    public static void onRename(class_3222 player, RenamePointPacket p) {
        if (!valid(p.pointId()) || !rateLimit(LAST_RENAME, player.method_5667())) return;
        DeathManager.onRenameIfChanged(player, p.pointId(), p.name());
    }

    public static void onRecolor(class_3222 player, RecolorPointPacket p) {
        if (!valid(p.pointId()) || !rateLimit(LAST_RECOLOR, player.method_5667())) return;
        // Only the low 24 bits are kept: 0xFF123456 becomes 0x123456.
        DeathManager.onRecolor(player, p.pointId(), p.color() & 0xFFFFFF);
    }

    public static void onDelete(class_3222 player, DeletePointPacket p) {
        if (!valid(p.pointId()) || !rateLimit(LAST_DELETE, player.method_5667())) return;
        DeathManager.onDelete(player, p.pointId());
    }

    public static void onReady(class_3222 player) {
        if (!rateLimit(LAST_READY, player.method_5667())) return;
        DeathManager.onReady(player);
    }

    /** Drops all per-player rate-limit state. */
    public static void evict(UUID uuid) {
        LAST_SELECT.remove(uuid);
        LAST_RENAME.remove(uuid);
        LAST_RECOLOR.remove(uuid);
        LAST_DELETE.remove(uuid);
        LAST_READY.remove(uuid);
    }

    /** Resets the ready rate-limit window for the player. */
    public static void clearReadyRateLimit(UUID uuid) {
        LAST_READY.remove(uuid);
    }

    private static boolean valid(String id) {
        // A null id, an empty id or one longer than Limits.MAX_POINT_ID is rejected.
        return id != null && !id.isEmpty() && id.length() <= Limits.MAX_POINT_ID;
    }

    /** Allows at most one request per 150 ms window. */
    private static boolean rateLimit(Map<UUID, Long> map, UUID uuid) {
        long now = System.nanoTime();
        Long prev = map.get(uuid);
        // A rejected request leaves the stored stamp unchanged, so the window is measured from the
        // last accepted request.
        if (prev != null && now - prev < Limits.RATE_LIMIT_NS) return false;
        map.put(uuid, now);
        return true;
    }
}
