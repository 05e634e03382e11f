/*
 * Holds the server-wide respawn settings in static volatile fields, loaded from and written to
 * config/respawnpoints-server.json under the given game directory as pretty-printed JSON. Getters
 * read the fields without locking, while setters, load and save are synchronized, so a clamp and
 * its follow-up check run together. Each numeric value is clamped to a fixed range both when set
 * and when loaded, and the near-death minimum distance is kept no larger than the radius. Setters
 * change memory only, and save must be called to persist them.
 */
package com.obvivik.respawnpoints.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.obvivik.respawnpoints.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class RespawnConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "respawnpoints-server.json";

    /**
     * These defaults apply when the file is absent or a key is missing or unreadable.
     */
    private static volatile int bedLimit = 10;
    private static volatile int nearDeathRadius = 1024;
    private static volatile int nearDeathMinDistance = 512;
    private static volatile int nearDeathCooldownSec = 300;
    private static volatile boolean showSpawn = true;
    private static volatile boolean enableNearDeath = false;
    private static volatile boolean showNearDeath = false;
    private static volatile int nearDeathMaxScansPerTick = 8;

    private RespawnConfig() {}

    public static int getBedLimit() { return bedLimit; }
    public static int getNearDeathRadius() { return nearDeathRadius; }
    public static int getNearDeathMinDistance() { return nearDeathMinDistance; }
    public static int getNearDeathCooldownSec() { return nearDeathCooldownSec; }
    public static boolean isShowSpawn() { return showSpawn; }
    public static boolean isEnableNearDeath() { return enableNearDeath; }
    public static boolean isShowNearDeath() { return showNearDeath; }
    public static int getNearDeathMaxScansPerTick() { return nearDeathMaxScansPerTick; }

    public static synchronized void setBedLimit(int value) {
        // The range is 1 to 1024. For example, 0 becomes 1 and 5000 becomes 1024.
        bedLimit = Math.min(1024, Math.max(1, value));
    }

    public static synchronized void setNearDeathRadius(int value) {
        nearDeathRadius = Math.min(2048, Math.max(16, value));
        // Lowering the radius pulls the minimum distance down with it. With a minimum of 512,
        // setNearDeathRadius(100) leaves both at 100. Raising the radius later never raises the
        // minimum back.
        if (nearDeathMinDistance > nearDeathRadius) nearDeathMinDistance = nearDeathRadius;
    }

    public static synchronized void setNearDeathMinDistance(int value) {
        nearDeathMinDistance = Math.min(1024, Math.max(0, value));
        // The minimum distance is bounded by both 1024 and the current radius. With a radius of
        // 300, setNearDeathMinDistance(800) stores 300.
        if (nearDeathMinDistance > nearDeathRadius) nearDeathMinDistance = nearDeathRadius;
    }

    public static synchronized void setNearDeathCooldownSec(int value) {
        // The range is 0 to 3600 seconds, and 0 is allowed.
        nearDeathCooldownSec = Math.min(3600, Math.max(0, value));
    }

    public static synchronized void setShowSpawn(boolean value) {
        showSpawn = value;
    }

    public static synchronized void setEnableNearDeath(boolean value) {
        enableNearDeath = value;
    }

    public static synchronized void setShowNearDeath(boolean value) {
        showNearDeath = value;
    }

    public static synchronized void setNearDeathMaxScansPerTick(int value) {
        // The range is 1 to 64 scans.
        nearDeathMaxScansPerTick = Math.min(64, Math.max(1, value));
    }

    public static synchronized void load(Path gameDir) {
        Path path = gameDir.resolve("config").resolve(FILE_NAME);
        File file = path.toFile();
        if (!file.exists()) {
            // A missing file is created from the current values, which on a first start are the
            // defaults.
            save(gameDir);
            return;
        }
        try (InputStreamReader reader = new InputStreamReader(
                new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject json = GSON.fromJson(reader, JsonObject.class);
            // Gson returns null for an empty document, so an empty file is overwritten with the
            // current values.
            if (json == null) {
                save(gameDir);
                return;
            }
            bedLimit = clampInt(json, "bedLimit", bedLimit, 1, 1024);
            nearDeathRadius = clampInt(json, "nearDeathRadius", nearDeathRadius, 16, 2048);
            nearDeathMinDistance = clampInt(json, "nearDeathMinDistance", nearDeathMinDistance, 0, 1024);
            nearDeathCooldownSec = clampInt(json, "nearDeathCooldownSec", nearDeathCooldownSec, 0, 3600);
            // load assigns fields directly rather than through the setters, so this check runs
            // after both values are read. For example, a radius of 200 with a minimum of 600 ends
            // with a minimum of 200.
            if (nearDeathMinDistance > nearDeathRadius) nearDeathMinDistance = nearDeathRadius;
            showSpawn = clampBool(json, "showSpawn", showSpawn);
            enableNearDeath = clampBool(json, "enableNearDeath", enableNearDeath);
            showNearDeath = clampBool(json, "showNearDeath", showNearDeath);
            nearDeathMaxScansPerTick = clampInt(json, "nearDeathMaxScansPerTick", nearDeathMaxScansPerTick, 1, 64);
            Constants.LOG.info("RespawnPoints config loaded: bedLimit={} nearDeathRadius={} nearDeathMinDistance={} nearDeathCooldownSec={} showSpawn={} enableNearDeath={} showNearDeath={} nearDeathMaxScansPerTick={}",
                    bedLimit, nearDeathRadius, nearDeathMinDistance, nearDeathCooldownSec, showSpawn, enableNearDeath, showNearDeath, nearDeathMaxScansPerTick);
            // Write back the clamped values, including any keys missing from the file.
            save(gameDir);
        } catch (Exception e) {
            // Fields assigned before the failure keep their new values. The unreadable file is
            // left as it is, so the admin's settings in it are not lost.
            Constants.LOG.warn("Could not read {}, using defaults", FILE_NAME, e);
        }
    }

    /**
     * Keys are written in this order, and the file is rewritten whole each time.
     */
    public static synchronized void save(Path gameDir) {
        JsonObject json = new JsonObject();
        json.addProperty("bedLimit", bedLimit);
        json.addProperty("enableNearDeath", enableNearDeath);
        json.addProperty("nearDeathRadius", nearDeathRadius);
        json.addProperty("nearDeathMinDistance", nearDeathMinDistance);
        json.addProperty("nearDeathCooldownSec", nearDeathCooldownSec);
        json.addProperty("showSpawn", showSpawn);
        json.addProperty("showNearDeath", showNearDeath);
        json.addProperty("nearDeathMaxScansPerTick", nearDeathMaxScansPerTick);
        try {
            Path path = gameDir.resolve("config").resolve(FILE_NAME);
            File file = path.toFile();
            // This creates the config directory on first save. Its result is not checked, so a
            // failure surfaces when the stream is opened and is caught below.
            file.getParentFile().mkdirs();
            try (OutputStreamWriter writer = new OutputStreamWriter(
                    new FileOutputStream(file), StandardCharsets.UTF_8)) {
                GSON.toJson(json, writer);
            }
            Constants.LOG.info("RespawnPoints config written: {}", file);
        } catch (Exception e) {
            // Errors are logged rather than thrown, so callers of load and save carry on with the
            // in-memory values.
            Constants.LOG.warn("Could not save {}", FILE_NAME, e);
        }
    }

    private static int clampInt(JsonObject json, String key, int current, int min, int max) {
        // A missing key keeps the current value, so a partial file only overrides the keys it
        // lists.
        if (!json.has(key)) return current;
        try {
            // For example, "bedLimit": 5000 gives 1024, while a value that cannot be read as an
            // int throws and keeps the current value.
            return Math.min(max, Math.max(min, json.get(key).getAsInt()));
        } catch (Exception e) {
            return current;
        }
    }

    private static boolean clampBool(JsonObject json, String key, boolean current) {
        if (!json.has(key)) return current;
        try {
            // No range applies here. A value that cannot be read as a boolean keeps the current
            // one.
            return json.get(key).getAsBoolean();
        } catch (Exception e) {
            return current;
        }
    }
}
