// Stand-in for Minecraft's GameProfileCache (class_3312): known players by id, kept in usercache.json.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class class_3312 {
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss Z", Locale.ROOT);
    private final Path file;
    private final Map<UUID, GameProfile> profiles = new LinkedHashMap<>();
    private final Map<UUID, String> expires = new LinkedHashMap<>();

    public class_3312(Path file) {
        this.file = file;
        if (!Files.isRegularFile(file)) return;
        try {
            for (JsonElement el : new Gson().fromJson(Files.readString(file, StandardCharsets.UTF_8), JsonArray.class)) {
                JsonObject o = el.getAsJsonObject();
                String until = o.get("expiresOn").getAsString();
                if (OffsetDateTime.parse(until, FORMAT).isBefore(OffsetDateTime.now())) continue;
                UUID id = UUID.fromString(o.get("uuid").getAsString());
                profiles.put(id, new GameProfile(id, o.get("name").getAsString()));
                expires.put(id, until);
            }
        } catch (Exception e) {
            System.err.println("Failed to load profile cache " + file + ": " + e);
        }
    }

    /** add(profile): remembered for a month, and the file is written. */
    public void method_14508(GameProfile profile) {
        profiles.remove(profile.getId());
        profiles.put(profile.getId(), profile);
        expires.put(profile.getId(), OffsetDateTime.now().plusMonths(1).format(FORMAT));
        // Every entry is written, in the order it was last added; the game's cache writes only its
        // 1000 most recently used entries, newest first.
        JsonArray array = new JsonArray();
        profiles.values().forEach(p -> {
            JsonObject o = new JsonObject();
            o.addProperty("name", p.getName());
            o.addProperty("uuid", p.getId().toString());
            o.addProperty("expiresOn", expires.get(p.getId()));
            array.add(o);
        });
        try {
            Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(array), StandardCharsets.UTF_8);
        } catch (Exception e) {
            System.err.println("Failed to save profile cache " + file + ": " + e);
        }
    }

    /** get(uuid) */
    public Optional<GameProfile> method_14512(UUID id) { return Optional.ofNullable(profiles.get(id)); }
}
