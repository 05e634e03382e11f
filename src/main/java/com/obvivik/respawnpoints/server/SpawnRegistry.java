package com.obvivik.respawnpoints.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2244;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2680;
import net.minecraft.class_2742;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_4208;
import net.minecraft.class_5321;
import net.minecraft.class_7225;
import net.minecraft.class_7924;

/**
 * Per-world registry of every spawn point in the save, keyed by absolute
 * (dimension, position). Beds use the head position. Persisted as persistent state
 * so it survives restarts and reloads.
 *
 * <p><b>Sees at load:</b> the overworld's persistent-state cache, key
 * {@code "respawnpoints_spawns"}. Always resolves against the overworld, whichever
 * level is passed in.
 * <p><b>Writes at runtime:</b> the in-memory {@code byPos} map, marked dirty after
 * each mutation. Mutation sites: {@link #bind} (first-bind creates +
 * subsequent adds to {@code boundPlayers}), {@link #unbind}, {@link #remove},
 * {@link #setCharges}.
 */
public class SpawnRegistry extends class_18 {
    private static final String KEY = "respawnpoints_spawns";

    /**
     * Every field but boundPlayers is changed by replacing the record; boundPlayers is a mutable
     * set edited in place by bind, unbind and eviction.
     */
    public record SpawnPointRecord(
        UUID id,
        class_4208 pos,
        String kind,
        int color,
        String defaultName,
        int charges,
        Set<UUID> boundPlayers
    ) {
        public boolean isAnchor() {
            return "ANCHOR".equals(kind);
        }
    }

    /**
     * Insertion order matters: bind treats a player's first entry as the oldest binding, and
     * saving writes entries in this order so it survives reloads.
     */
    private final Map<class_4208, SpawnPointRecord> byPos = new LinkedHashMap<>();

    public static SpawnRegistry get(class_3218 level) {
        return level.method_8503().method_30002().method_17983().method_17924(
            new class_18.class_8645<>(SpawnRegistry::new, SpawnRegistry::load, null), KEY);
    }

    private static SpawnRegistry load(class_2487 nbt, class_7225.class_7874 registries) {
        SpawnRegistry r = new SpawnRegistry();
        class_2499 list = nbt.method_10554("Spawns", 10);
        for (int i = 0; i < list.size(); ++i) {
            class_2487 c = list.method_10602(i);
            // A bad entry is skipped on its own; a bad player UUID drops only that player from the
            // set.
            try {
                UUID id = c.method_25926("Id");
                class_5321<class_1937> dim = class_5321.method_29179(
                    class_7924.field_41223,
                    class_2960.method_60654(c.method_10558("Dim")));
                class_2338 pos = new class_2338(c.method_10550("X"), c.method_10550("Y"), c.method_10550("Z"));
                Set<UUID> bound = new LinkedHashSet<>();
                class_2499 players = c.method_10554("Players", 10);
                for (int j = 0; j < players.size(); ++j) {
                    try {
                        class_2487 tag = players.method_10602(j);
                        bound.add(tag.method_25926("Uuid"));
                    } catch (Exception ignored) {}
                }
                // Entries with the same dimension and position collapse into one; the later one in
                // the list wins.
                r.byPos.put(class_4208.method_19443(dim, pos), new SpawnPointRecord(
                    id,
                    class_4208.method_19443(dim, pos),
                    c.method_10558("Kind"),
                    c.method_10550("Color"),
                    c.method_10558("Default"),
                    c.method_10550("Charges"),
                    bound));
            } catch (Exception ignored) {}
        }
        return r;
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
        class_2499 list = new class_2499();
        for (SpawnPointRecord r : byPos.values()) {
            class_2487 c = new class_2487();
            c.method_25927("Id", r.id());
            c.method_10582("Dim", r.pos().comp_2207().method_29177().toString());
            c.method_10569("X", r.pos().comp_2208().method_10263());
            c.method_10569("Y", r.pos().comp_2208().method_10264());
            c.method_10569("Z", r.pos().comp_2208().method_10260());
            c.method_10582("Kind", r.kind());
            c.method_10569("Color", r.color());
            c.method_10582("Default", r.defaultName());
            c.method_10569("Charges", r.charges());
            class_2499 players = new class_2499();
            for (UUID uuid : r.boundPlayers()) {
                class_2487 pc = new class_2487();
                pc.method_25927("Uuid", uuid);
                players.add(pc);
            }
            c.method_10566("Players", players);
            list.add(c);
        }
        nbt.method_10566("Spawns", list);
        return nbt;
    }

    public SpawnPointRecord byId(UUID id) {
        for (SpawnPointRecord r : byPos.values()) if (r.id().equals(id)) return r;
        return null;
    }

    public SpawnPointRecord byPos(class_4208 pos) {
        return byPos.get(pos);
    }

    /** Whether {@code player} has bound the spawn at ({@code dim}, {@code pos}). */
    public boolean isBound(class_5321<class_1937> dim, class_2338 pos, UUID player) {
        // The position is made immutable as in bind, so lookups use the same key form as stored
        // entries.
        SpawnPointRecord r = byPos.get(class_4208.method_19443(dim, pos.method_10062()));
        return r != null && r.boundPlayers().contains(player);
    }

    public List<SpawnPointRecord> allForPlayer(UUID player) {
        List<SpawnPointRecord> out = new ArrayList<>();
        for (SpawnPointRecord r : byPos.values()) {
            if (r.boundPlayers().contains(player)) out.add(r);
        }
        return out;
    }

    public List<SpawnPointRecord> all() {
        return List.copyOf(byPos.values());
    }

    /**
     * Binding to an existing point only adds the player; that record's kind, color, names and
     * charges are kept, and the limit is not checked.
     */
    public SpawnPointRecord bind(class_5321<class_1937> dim, class_2338 head, String kind, int color, String defaultName, int charges, UUID player) {
        class_4208 key = class_4208.method_19443(dim, head.method_10062());
        SpawnPointRecord existing = byPos.get(key);
        if (existing != null) {
            if (existing.boundPlayers().add(player)) method_80();
            return existing;
        } else {
            int count = 0;
            class_4208 oldest = null;
            // oldest ends up as the player's first binding in map order.
            for (Map.Entry<class_4208, SpawnPointRecord> e : byPos.entrySet()) {
                if (e.getValue().boundPlayers().contains(player)) {
                    count++;
                    if (oldest == null) oldest = e.getKey();
                }
            }
            // At the limit, the player's oldest binding is dropped to make room.
            if (count >= RespawnConfig.getBedLimit() && oldest != null) {
                SpawnPointRecord victim = byPos.get(oldest);
                if (victim != null) {
                    victim.boundPlayers().remove(player);
                    if (victim.boundPlayers().isEmpty()) byPos.remove(oldest);
                }
                method_80();
            }
            SpawnPointRecord created = new SpawnPointRecord(UUID.randomUUID(), key, kind, color, defaultName, charges, new LinkedHashSet<>(Set.of(player)));
            byPos.put(key, created);
            method_80();
            return created;
        }
    }

    /**
     * An unknown id is a silent no-op.
     */
    public void setCharges(UUID id, int charges) {
        for (Map.Entry<class_4208, SpawnPointRecord> e : byPos.entrySet()) {
            if (e.getValue().id().equals(id)) {
                SpawnPointRecord old = e.getValue();
                // Putting to an existing key keeps its place in the map order. The new record gets
                // its own copy of the player set.
                byPos.put(e.getKey(), new SpawnPointRecord(old.id(), old.pos(), old.kind(), old.color(), old.defaultName(), charges, new LinkedHashSet<>(old.boundPlayers())));
                method_80();
                return;
            }
        }
    }

    public boolean unbind(UUID id, UUID player) {
        SpawnPointRecord r = byId(id);
        if (r == null) return false;
        // A point left with no players stays in the map; only remove or the eviction in bind
        // deletes it.
        boolean removed = r.boundPlayers().remove(player);
        if (removed) method_80();
        return removed;
    }

    /**
     * Delete a spawn point at the given position. Returns the removed record, or
     * {@code null} if no spawn point exists there.
     */
    public SpawnPointRecord remove(class_4208 pos) {
        // pos must equal the stored key exactly; bed halves are not resolved here.
        SpawnPointRecord removed = byPos.remove(pos);
        if (removed != null) method_80();
        return removed;
    }

    /**
     * Resolve the head position of a bed. Returns the bed's head position when either
     * half is given, or {@code null} when the block is not a bed.
     */
    public static class_2338 headPos(class_1937 level, class_2338 pos) {
        class_2680 state = level.method_8320(pos);
        if (!(state.method_26204() instanceof class_2244)) return null;
        // For the foot half, the head is one block away toward the other part; for the head half
        // pos is returned unchanged.
        if (state.method_11654(class_2244.field_9967) == class_2742.field_12557) {
            return pos.method_10093(class_2244.method_24163(state));
        }
        return pos;
    }
}
