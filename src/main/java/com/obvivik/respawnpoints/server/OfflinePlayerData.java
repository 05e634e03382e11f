/*
 * Reads and edits the RespawnPoints data in a player's saved .dat file, so points and cooldowns
 * can be changed while that player is offline, and maps lower-cased names to UUIDs from
 * usercache.json. Each editor reads the file through readPlayerFile, which falls back to the _old
 * sibling, then changes the RespawnPoints compound. It then refreshes a .bak copy, writes a .tmp
 * file and atomically moves it over the original. readUsernameCache keeps parsed name maps in a
 * static map keyed by server directory until they expire or the file changes. Failures are logged
 * and reported as false, null or empty results rather than thrown.
 */
package com.obvivik.respawnpoints.server;

import com.obvivik.respawnpoints.Constants;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2520;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public final class OfflinePlayerData {
    private OfflinePlayerData() {
    }

    /**
     * Removes every entry whose Id equals pointId, including duplicates. Returns true when there
     * is no file, no RespawnPoints tag or no match, since nothing needs removing, and false only
     * when reading or writing fails.
     */
    public static boolean dropPoint(MinecraftServer server, UUID uuid, String pointId) {
        Path file = playerFile(server, uuid);
        if (!Files.isRegularFile(file)) return true;

        class_2487 root = readPlayerFile(file);
        if (root == null) {
            Constants.LOG.warn("Could not read player data for {}", uuid);
            return false;
        }
        // Type 10 is the NBT compound tag id, so a RespawnPoints value of any other type counts as
        // absent.
        if (!root.method_10573("RespawnPoints", 10)) return true;
        class_2487 tag = root.method_10562("RespawnPoints");
        class_2499 points = tag.method_10554("Points", 10);
        class_2499 kept = new class_2499();
        boolean removed = false;
        for (int i = 0; i < points.size(); i++) {
            class_2520 t = points.method_10534(i);
            // Non-compound entries and compounds with another Id are kept in their original order.
            if (t instanceof class_2487 e && pointId.equals(e.method_10558("Id"))) {
                removed = true;
            } else {
                kept.add(t);
            }
        }
        if (!removed) return true;
        tag.method_10566("Points", kept);

        try {
            // The backup is refreshed before writing, and the new data goes to a .tmp file that
            // replaces the original through ATOMIC_MOVE, so the player file holds either the old
            // or the new content; if the move or the write throws, false is returned.
            Path bak = file.resolveSibling(file.getFileName() + ".bak");
            Files.copy(file, bak, StandardCopyOption.REPLACE_EXISTING);
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
            class_2507.method_30614(root, tmp);
            Files.move(tmp, file, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (Exception e) {
            Constants.LOG.warn("Could not write player data for {}", uuid, e);
            return false;
        }
    }

    /**
     * Returns null when the main file cannot be read and the _old sibling is missing or also
     * unreadable.
     */
    private static class_2487 readPlayerFile(Path file) {
        try {
            return class_2507.method_30613(file, class_2505.method_53898());
        } catch (Exception e) {
            try {
                Path old = file.resolveSibling(file.getFileName() + "_old");
                if (!Files.isRegularFile(old)) return null;
                return class_2507.method_30613(old, class_2505.method_53898());
            } catch (Exception ex) {
                return null;
            }
        }
    }

    private static Path playerFile(MinecraftServer server, UUID uuid) {
        // Player files are named by UUID inside the directory the server gives for
        // class_5218.field_24182.
        return server.method_27050(class_5218.field_24182).resolve(uuid + ".dat");
    }

    /**
     * Pairs a UUID with the name exactly as written in usercache.json, keeping its original case.
     */
    public record KnownPlayer(UUID uuid, String name) {
    }

    // Cache for usercache.json to avoid reparsing
    private static final Map<String, CachedUsernames> USERNAME_CACHE = new ConcurrentHashMap<>();
    
    private static class CachedUsernames {
        final Map<String, KnownPlayer> entries;
        final long expiresAt;
        /**
         * readAt records when the entry was built and is compared with usercache.json's
         * modification time to detect a newer file.
         */
        final long readAt = System.currentTimeMillis();
        
        CachedUsernames(Map<String, KnownPlayer> entries, long expiresAt) {
            this.entries = entries;
            this.expiresAt = expiresAt;
        }
        
        boolean isExpired() {
            return System.currentTimeMillis() > expiresAt;
        }
    }

    /**
     * Keyed by the server directory. The same map instance is returned to every caller until it
     * expires or usercache.json changes (a player joins).
     */
    public static Map<String, KnownPlayer> readUsernameCache(MinecraftServer server) {
        long now = System.currentTimeMillis();
        String key = server.method_3831().toString();
        
        // Check cache first
        CachedUsernames cached = USERNAME_CACHE.get(key);
        // The cache is reused only while it has not expired and was built after the file last
        // changed; File.lastModified returns 0 for a missing file, so a cached not-found result
        // lasts its full minute.
        if (cached != null && !cached.isExpired()
            && cached.readAt > server.method_3831().resolve("usercache.json").toFile().lastModified()) {
            return cached.entries;
        }
        
        Map<String, KnownPlayer> out = new LinkedHashMap<>();
        Path file = server.method_3831().resolve("usercache.json");
        if (!Files.isRegularFile(file)) {
            // Falls back to usercache.json in the process working directory.
            file = Paths.get(System.getProperty("user.dir"), "usercache.json");
            if (!Files.isRegularFile(file)) {
                USERNAME_CACHE.put(key, new CachedUsernames(out, now + 60000L)); // cache even if not found
                return out;
            }
        }
        long earliestExpiry = Long.MAX_VALUE;
        try {
            String json = Files.readString(file, StandardCharsets.UTF_8);
            com.google.gson.JsonArray array = new com.google.gson.Gson()
                .fromJson(json, com.google.gson.JsonArray.class);
            if (array != null) {
                var fmt = java.time.format.DateTimeFormatter
                    .ofPattern("yyyy-MM-dd HH:mm:ss Z", Locale.ROOT);
                for (com.google.gson.JsonElement el : array) {
                    if (!el.isJsonObject()) continue;
                    var e = el.getAsJsonObject();
                    // Entries without a name or uuid, or whose uuid does not parse, are skipped.
                    if (!e.has("name") || !e.has("uuid")) continue;
                    String name = e.get("name").getAsString();
                    UUID uuid;
                    try {
                        uuid = UUID.fromString(e.get("uuid").getAsString());
                    } catch (IllegalArgumentException ignored) {
                        continue;
                    }
                    long expiresAt = Long.MAX_VALUE;
                    if (e.has("expiresOn")) {
                        try {
                            // An expiresOn that does not match the pattern drops the entry, while
                            // a missing expiresOn makes the entry never expire.
                            expiresAt = java.time.OffsetDateTime.parse(e.get("expiresOn").getAsString(), fmt)
                                .toInstant().toEpochMilli();
                        } catch (Exception ignored) {
                            continue;
                        }
                    }
                    // Entries that have already expired are dropped, and the soonest remaining
                    // expiry limits how long the whole map stays cached.
                    if (expiresAt <= now) continue;
                    earliestExpiry = Math.min(earliestExpiry, expiresAt);
                    // Keys are lower-cased with Locale.ROOT so lookups ignore case; putIfAbsent
                    // keeps the first entry in file order when two names differ only in case.
                    String lcName = name.toLowerCase(Locale.ROOT);
                    out.putIfAbsent(lcName, new KnownPlayer(uuid, name));
                }
            }
        } catch (Exception e) {
            // A parse failure still caches whatever entries were collected before it, under the
            // same expiry rule.
            Constants.LOG.debug("Could not read usercache.json", e);
        }
        
        // Cache the result until the earliest expiry, or 1 minute if no expiry
        long cacheExpiry = earliestExpiry != Long.MAX_VALUE ? earliestExpiry : now + 60000L;
        USERNAME_CACHE.put(key, new CachedUsernames(out, cacheExpiry));
        
        return out;
    }

    /**
     * Builds snapshots in file order from the saved points, skipping non-compound entries and
     * entries with an empty Id; when Color is absent, DefaultColor is used for both colors.
     */
    public static List<PlayerRespawnData.PointSnapshot> readSnapshots(MinecraftServer server, UUID uuid) {
        List<PlayerRespawnData.PointSnapshot> out = new ArrayList<>();
        class_2487 root = readPlayerFile(playerFile(server, uuid));
        if (root == null || !root.method_10573("RespawnPoints", 10)) return out;
        class_2499 points = root.method_10562("RespawnPoints").method_10554("Points", 10);
        for (int i = 0; i < points.size(); i++) {
            if (!(points.method_10534(i) instanceof class_2487 e)) continue;
            String id = e.method_10558("Id");
            if (id.isEmpty()) continue;
            out.add(new PlayerRespawnData.PointSnapshot(
                id,
                e.method_10558("Dim"),
                new class_2338(e.method_10550("X"), e.method_10550("Y"), e.method_10550("Z")),
                e.method_10558("Kind"),
                e.method_10558("DefaultName"),
                e.method_10550("DefaultColor"),
                e.method_10558("Name"),
                e.method_10545("Color") ? e.method_10550("Color") : e.method_10550("DefaultColor")
            ));
        }
        return out;
    }

    /**
     * Upserts by Id: all existing entries with the record's id are removed and the new entry is
     * appended at the end, so a replaced point moves to the last position. A missing file starts
     * from an empty root, and the stored Name is reset to empty, with Color taken from the record.
     */
    public static boolean upsertSnapshot(MinecraftServer server, UUID uuid,
                                         SpawnRegistry.SpawnPointRecord record) {
        Path file = playerFile(server, uuid);
        class_2487 root = Files.isRegularFile(file) ? readPlayerFile(file) : new class_2487();
        if (root == null) {
            Constants.LOG.warn("Could not read player data for {}", uuid);
            return false;
        }
        class_2487 tag = new class_2487();
        // An existing RespawnPoints compound is edited in place, so its other keys, such as
        // Cooldowns, are preserved.
        if (root.method_10573("RespawnPoints", 10)) {
            tag = root.method_10562("RespawnPoints");
        }
        class_2499 kept = new class_2499();
        String id = record.id().toString();
        class_2499 points = tag.method_10554("Points", 10);
        for (int i = 0; i < points.size(); i++) {
            class_2520 t = points.method_10534(i);
            if (t instanceof class_2487 e && id.equals(e.method_10558("Id"))) continue;
            kept.add(t);
        }
        class_2487 e = new class_2487();
        e.method_10582("Id", id);
        e.method_10582("Dim", record.pos().comp_2207().method_29177().toString());
        e.method_10569("X", record.pos().comp_2208().method_10263());
        e.method_10569("Y", record.pos().comp_2208().method_10264());
        e.method_10569("Z", record.pos().comp_2208().method_10260());
        e.method_10582("Kind", record.kind());
        e.method_10582("DefaultName", record.defaultName());
        e.method_10569("DefaultColor", record.color());
        e.method_10582("Name", "");
        e.method_10569("Color", record.color());
        kept.add(e);
        tag.method_10566("Points", kept);
        root.method_10566("RespawnPoints", tag);
        try {
            // A .bak copy is made only when an original exists; a first write has nothing to back
            // up.
            if (Files.isRegularFile(file)) {
                Path bak = file.resolveSibling(file.getFileName() + ".bak");
                Files.copy(file, bak, StandardCopyOption.REPLACE_EXISTING);
            }
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
            class_2507.method_30614(root, tmp);
            Files.move(tmp, file, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (Exception ex) {
            Constants.LOG.warn("Could not write player data for {}", uuid, ex);
            return false;
        }
    }

    /**
     * Returns only cooldowns that end in the future, keyed by id with the end time in epoch
     * milliseconds; values that throw when read as a long are skipped.
     */
    public static Map<String, Long> readCooldowns(MinecraftServer server, UUID uuid) {
        Map<String, Long> out = new LinkedHashMap<>();
        Path file = playerFile(server, uuid);
        if (!Files.isRegularFile(file)) return out;
        class_2487 root = readPlayerFile(file);
        if (root == null || !root.method_10573("RespawnPoints", 10)) return out;
        class_2487 tag = root.method_10562("RespawnPoints");
        if (!tag.method_10573("Cooldowns", 10)) return out;
        class_2487 cooldowns = tag.method_10562("Cooldowns");
        long now = System.currentTimeMillis();
        for (String key : cooldowns.method_10541()) {
            try {
                long untilMs = cooldowns.method_10537(key);
                if (untilMs > now) out.put(key, untilMs);
            } catch (Exception ignored) {
            }
        }
        return out;
    }

    /**
     * Sets or clears one cooldown: a null untilMs, or one not after now, removes the id, and a
     * later time stores it. Expired or unreadable entries are pruned in the same pass, so after a
     * write the file holds only live cooldowns.
     */
    public static boolean writeCooldown(MinecraftServer server, UUID uuid, String id, Long untilMs) {
        Path file = playerFile(server, uuid);
        class_2487 root = Files.isRegularFile(file) ? readPlayerFile(file) : new class_2487();
        if (root == null) {
            Constants.LOG.warn("Could not read player data for {}", uuid);
            return false;
        }
        class_2487 tag = new class_2487();
        if (root.method_10573("RespawnPoints", 10)) {
            tag = root.method_10562("RespawnPoints");
        }
        class_2487 cooldowns = new class_2487();
        if (tag.method_10573("Cooldowns", 10)) {
            cooldowns = tag.method_10562("Cooldowns");
        }
        long now = System.currentTimeMillis();
        // Iterates over a copy of the key set because entries are removed inside the loop.
        for (String key : new ArrayList<>(cooldowns.method_10541())) {
            try {
                if (cooldowns.method_10537(key) <= now) cooldowns.method_10551(key);
            } catch (Exception ignored) {
                cooldowns.method_10551(key);
            }
        }
        if (untilMs == null) {
            cooldowns.method_10551(id);
        } else if (untilMs > now) {
            cooldowns.method_10544(id, untilMs);
        } else {
            cooldowns.method_10551(id);
        }
        tag.method_10566("Cooldowns", cooldowns);
        root.method_10566("RespawnPoints", tag);
        try {
            // As in upsertSnapshot, a backup is made only when a file already exists before the
            // temp file is moved over it.
            if (Files.isRegularFile(file)) {
                Path bak = file.resolveSibling(file.getFileName() + ".bak");
                Files.copy(file, bak, StandardCopyOption.REPLACE_EXISTING);
            }
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
            class_2507.method_30614(root, tmp);
            Files.move(tmp, file, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (Exception ex) {
            Constants.LOG.warn("Could not write player data for {}", uuid, ex);
            return false;
        }
    }
}
