/*
 * Keeps each player's respawn-point state in a process-wide map keyed by the player's UUID, and
 * moves that state to and from the player's saved tag. readFromNbt replaces the player's entry
 * with freshly parsed Data. writeToNbt serializes whatever the map holds under the RespawnPoints
 * compound. In between, the accessors create an empty Data on first use through data(). Evicting
 * drops the entry, and a per-player arm flag lets callers mark an entry to be dropped after a
 * save. Cooldowns are absolute epoch-millisecond expiry times, and expired ones are pruned on
 * save, on load and when queried.
 */
package com.obvivik.respawnpoints.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3222;

public final class PlayerRespawnData {
    private static final String ROOT = "RespawnPoints";
    private static final String POINTS = "Points";
    private static final String SPAWN_HIDDEN = "SpawnHidden";
    private static final String SPAWN_NAME = "SpawnName";
    private static final String BLOCKED = "Blocked";
    private static final String COOLDOWNS = "Cooldowns";

    public record PointSnapshot(
            String id, String dimension, class_2338 pos, String kind,
            String defaultName, int defaultColor, String name, int color) {}

    public record BlockedSpot(String dimension, class_2338 pos, String kind) {}

    /**
     * Mutable per-player state. Points keep insertion order, so points() lists them in the order
     * their ids were first added, and putting an existing id again keeps its place.
     */
    private static final class Data {
        final Map<String, PointSnapshot> points = new LinkedHashMap<>();
        final List<BlockedSpot> blocked = new ArrayList<>();
        boolean spawnHidden;
        String spawnName = "";
        final Map<String, Long> cooldowns = new LinkedHashMap<>();
    }

    /**
     * An entry exists only for players that were loaded or touched through data(). After evict,
     * the next accessor call starts from an empty Data, not from the saved tag.
     */
    private static final Map<UUID, Data> STORE = new ConcurrentHashMap<>();

    private PlayerRespawnData() {}

    private static Data data(class_3222 player) {
        return STORE.computeIfAbsent(player.method_5667(), uuid -> new Data());
    }

    /** Drops the in-memory copy of a player's data and any pending evict arm. */
    public static void evict(UUID uuid) {
        STORE.remove(uuid);
        // Clearing the arm as well means consumeEvictArm returns false for this UUID until it is
        // armed again.
        EVICT_ARMED.remove(uuid);
    }

    // Players whose in-memory data should be dropped after their NBT is next
    // written. Cleared on load and on evict.
    private static final Set<UUID> EVICT_ARMED = ConcurrentHashMap.newKeySet();

    /** Arm an evict-after-next-save for this player, if they have data in the store. */
    public static void armEvictOnSave(UUID uuid) {
        // With no stored data, writeToNbt writes nothing, so no arm is set and consumeEvictArm
        // will return false.
        if (STORE.containsKey(uuid)) EVICT_ARMED.add(uuid);
    }

    public static boolean consumeEvictArm(UUID uuid) {
        // Returns true at most once per arm, because Set.remove drops the flag as it reports it.
        return EVICT_ARMED.remove(uuid);
    }

    // ---------------- persistence ----------------

    public static void writeToNbt(class_3222 player, class_2487 playerTag) {
        Data data = STORE.get(player.method_5667());
        // Nothing is written for a player with no entry in the store.
        if (data == null) return;

        class_2487 tag = new class_2487();
        class_2499 list = new class_2499();
        for (PointSnapshot snapshot : data.points.values()) {
            class_2487 entry = new class_2487();
            entry.method_10582("Id", snapshot.id());
            entry.method_10582("Dim", snapshot.dimension());
            // Coordinates are stored as three separate ints, mirrored by readFromNbt.
            entry.method_10569("X", snapshot.pos().method_10263());
            entry.method_10569("Y", snapshot.pos().method_10264());
            entry.method_10569("Z", snapshot.pos().method_10260());
            entry.method_10582("Kind", snapshot.kind());
            entry.method_10582("DefaultName", snapshot.defaultName());
            entry.method_10569("DefaultColor", snapshot.defaultColor());
            entry.method_10582("Name", snapshot.name());
            entry.method_10569("Color", snapshot.color());
            list.add(entry);
        }
        tag.method_10566(POINTS, list);
        tag.method_10556(SPAWN_HIDDEN, data.spawnHidden);
        tag.method_10582(SPAWN_NAME, data.spawnName);
        // Сохраняем кулдауны (только живые — expiry > now)
        class_2487 cooldownsTag = new class_2487();
        for (Map.Entry<String, Long> e : data.cooldowns.entrySet()) {
            Long until = e.getValue();
            if (until == null || until <= System.currentTimeMillis()) continue;
            cooldownsTag.method_10544(e.getKey(), until);
        }
        tag.method_10566(COOLDOWNS, cooldownsTag);

        class_2499 blockedList = new class_2499();
        for (BlockedSpot spot : data.blocked) {
            class_2487 entry = new class_2487();
            entry.method_10582("Dim", spot.dimension());
            entry.method_10569("X", spot.pos().method_10263());
            entry.method_10569("Y", spot.pos().method_10264());
            entry.method_10569("Z", spot.pos().method_10260());
            entry.method_10582("Kind", spot.kind());
            blockedList.add(entry);
        }
        tag.method_10566(BLOCKED, blockedList);
        // The compound is built from scratch on each write, so it reflects only the current
        // points, live cooldowns and blocked spots.
        playerTag.method_10566(ROOT, tag);
    }

    public static void readFromNbt(class_3222 player, class_2487 playerTag) {
        // Loading clears any pending arm, so an arm set before this read cannot drop the freshly
        // loaded data.
        EVICT_ARMED.remove(player.method_5667());
        // This starts empty and is stored even when ROOT is absent, so a load always replaces any
        // earlier in-memory entry for this UUID.
        Data data = new Data();
        // 10 = compound tag type, 8 = string tag type
        if (playerTag.method_10573(ROOT, 10)) {
            class_2487 tag = playerTag.method_10562(ROOT);
            class_2499 list = tag.method_10554(POINTS, 10);
            for (int i = 0; i < list.size(); i++) {
                class_2487 entry = list.method_10602(i);
                String id = entry.method_10558("Id");
                // The id is the map key, so entries whose Id reads as empty are dropped instead of
                // colliding under one key.
                if (id.isEmpty()) continue;
                data.points.put(id, new PointSnapshot(
                        id,
                        entry.method_10558("Dim"),
                        new class_2338(entry.method_10550("X"), entry.method_10550("Y"), entry.method_10550("Z")),
                        entry.method_10558("Kind"),
                        entry.method_10558("DefaultName"),
                        entry.method_10550("DefaultColor"),
                        entry.method_10558("Name"),
                        entry.method_10545("Color") ? entry.method_10550("Color") : entry.method_10550("DefaultColor")));
            }
            data.spawnHidden = tag.method_10577(SPAWN_HIDDEN);
            // A SpawnName that is not a string tag (type 8) falls back to the empty string,
            // matching the default.
            data.spawnName = tag.method_10573(SPAWN_NAME, 8) ? tag.method_10558(SPAWN_NAME) : "";
            // Восстанавливаем кулдауны (пропускаем уже истёкшие)
            if (tag.method_10573(COOLDOWNS, 10)) {
                class_2487 cooldownsTag = tag.method_10562(COOLDOWNS);
                for (String key : cooldownsTag.method_10541()) {
                    try {
                        // Each key has its own try, so one unreadable value is skipped silently
                        // while the remaining cooldowns still load.
                        long until = cooldownsTag.method_10537(key);
                        if (until <= System.currentTimeMillis()) continue;
                        data.cooldowns.put(key, until);
                    } catch (Exception ignored) {}
                }
            }
            class_2499 blockedList = tag.method_10554(BLOCKED, 10);
            for (int i = 0; i < blockedList.size(); i++) {
                class_2487 entry = blockedList.method_10602(i);
                String dim = entry.method_10558("Dim");
                // Only Dim is checked. An empty Kind is kept as it reads.
                if (dim.isEmpty()) continue;
                data.blocked.add(new BlockedSpot(dim,
                        new class_2338(entry.method_10550("X"), entry.method_10550("Y"), entry.method_10550("Z")),
                        entry.method_10558("Kind")));
            }
        }
        STORE.put(player.method_5667(), data);
    }

    // ---------------- points ----------------

    public static List<PointSnapshot> points(class_3222 player) {
        // This is an immutable copy in insertion order, so later edits to the store do not change
        // a list already returned.
        return List.copyOf(data(player).points.values());
    }

    public static PointSnapshot point(class_3222 player, String id) {
        return data(player).points.get(id);
    }

    public static void putSnapshot(class_3222 player, PointSnapshot snapshot) {
        // An existing snapshot with the same id is replaced and keeps its position in the order.
        data(player).points.put(snapshot.id(), snapshot);
    }

    public static void dropPoint(class_3222 player, String id) {
        data(player).points.remove(id);
    }

    public static String customName(class_3222 player, String pointId) {
        PointSnapshot snapshot = data(player).points.get(pointId);
        // An unknown id yields the empty string, the same as a point with no custom name.
        return snapshot == null ? "" : snapshot.name();
    }

    public static void setCustomName(class_3222 player, String pointId, String name) {
        Data data = data(player);
        PointSnapshot snapshot = data.points.get(pointId);
        if (snapshot == null) return;
        // Records are immutable, so the snapshot is rebuilt with only the name changed. An unknown
        // id is ignored and no snapshot is created.
        data.points.put(pointId, new PointSnapshot(snapshot.id(), snapshot.dimension(),
                snapshot.pos(), snapshot.kind(), snapshot.defaultName(), snapshot.defaultColor(),
                name, snapshot.color()));
    }

    public static void setCustomColor(class_3222 player, String pointId, int color) {
        Data data = data(player);
        PointSnapshot snapshot = data.points.get(pointId);
        if (snapshot == null) return;
        // Same rebuild as setCustomName, changing only the colour.
        data.points.put(pointId, new PointSnapshot(snapshot.id(), snapshot.dimension(),
                snapshot.pos(), snapshot.kind(), snapshot.defaultName(), snapshot.defaultColor(),
                snapshot.name(), color));
    }

    // ---------------- spawn ----------------

    public static boolean isSpawnHidden(class_3222 player) {
        return data(player).spawnHidden;
    }

    public static void setSpawnHidden(class_3222 player, boolean hidden) {
        data(player).spawnHidden = hidden;
    }

    public static String spawnName(class_3222 player) {
        String name = data(player).spawnName;
        return name == null ? "" : name;
    }

    public static void setSpawnName(class_3222 player, String name) {
        data(player).spawnName = name == null ? "" : name;
    }

    // ---------------- cooldowns (epoch-millis until each is available) --------

    public static Map<String, Long> cooldowns(class_3222 player) {
        // This is an immutable copy with no ordering guarantee, and it may still hold expired
        // entries that have not been pruned yet.
        return Map.copyOf(data(player).cooldowns);
    }

    public static void setCooldown(class_3222 player, String id, long untilMs) {
        // An expiry at or before now clears the cooldown. For example, untilMs equal to now means
        // the point is available at once, so no entry is kept.
        if (untilMs <= System.currentTimeMillis()) {
            data(player).cooldowns.remove(id);
        } else {
            data(player).cooldowns.put(id, untilMs);
        }
    }

    public static void removeCooldown(class_3222 player, String id) {
        data(player).cooldowns.remove(id);
    }

    public static long cooldownRemainingMs(class_3222 player, String id) {
        Long until = data(player).cooldowns.get(id);
        if (until == null) return 0L;
        long now = System.currentTimeMillis();
        // Expired entries are pruned here on read. For example, until = now + 1500 returns 1500,
        // while until = now - 1 removes the entry and returns 0.
        if (until <= now) {
            data(player).cooldowns.remove(id);
            return 0L;
        }
        return until - now;
    }

    // ---------------- blocked points ----------------

    public static List<BlockedSpot> blocked(class_3222 player) {
        return List.copyOf(data(player).blocked);
    }

    public static boolean isBlocked(class_3222 player, String dimension, class_2338 pos) {
        for (BlockedSpot spot : data(player).blocked) {
            // The kind is ignored, so a spot matches on dimension and position alone.
            if (spot.dimension().equals(dimension) && spot.pos().equals(pos)) return true;
        }
        return false;
    }

    public static boolean addBlocked(class_3222 player, String dimension, class_2338 pos, String kind) {
        Data data = data(player);
        for (BlockedSpot spot : data.blocked) {
            // A duplicate spot returns false and keeps the kind stored first.
            if (spot.dimension().equals(dimension) && spot.pos().equals(pos)) return false;
        }
        data.blocked.add(new BlockedSpot(dimension, pos, kind));
        return true;
    }

    public static boolean removeBlocked(class_3222 player, String dimension, class_2338 pos) {
        // Every matching spot is removed, and the result is true if at least one was.
        return data(player).blocked.removeIf(
                spot -> spot.dimension().equals(dimension) && spot.pos().equals(pos));
    }
}
