// Stand-in for Minecraft's PlayerList (class_3324): the joined players, broadcasts and operators (ops.json).
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

import host.Host;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();
    private final Map<UUID, JsonObject> ops = new LinkedHashMap<>();
    private final Path opsFile;

    public class_3324(Path opsFile) {
        this.opsFile = opsFile;
        if (!Files.isRegularFile(opsFile)) return;
        try {
            for (JsonElement el : new Gson().fromJson(Files.readString(opsFile, StandardCharsets.UTF_8), JsonArray.class)) {
                ops.put(UUID.fromString(el.getAsJsonObject().get("uuid").getAsString()), el.getAsJsonObject());
            }
        } catch (Exception e) {
            System.err.println("Failed to load operators list " + opsFile + ": " + e);
        }
    }

    /** getPlayers */
    public List<class_3222> method_14571() { return players; }

    /** getPlayer(uuid) */
    public class_3222 method_14602(UUID id) {
        for (class_3222 p : players) if (p.method_5667().equals(id)) return p;
        return null;
    }

    /** getPlayerByName (any case) */
    public class_3222 method_14566(String name) {
        for (class_3222 p : players) if (p.method_5820().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** broadcastSystemMessage(message, overlay) */
    public void method_43514(class_2561 message, boolean overlay) {
        // Printed once here, while the game sends the message to each joined player; no joined
        // player receives anything from this stub.
        Host.print("[" + (overlay ? "overlay" : "system") + "] " + class_2561.hostText(message));
    }

    public void hostAdd(class_3222 player) { players.add(player); }
    public void hostRemove(class_3222 player) { players.remove(player); }

    /** The operator level of a player, 0 when not an operator. */
    public int hostOpLevel(UUID id) {
        JsonObject o = ops.get(id);
        return o == null ? 0 : o.get("level").getAsInt();
    }

    /** Makes a player an operator of that level (0 removes it) and writes ops.json. */
    public void hostSetOp(GameProfile profile, int level) {
        if (level <= 0) {
            ops.remove(profile.getId());
        } else {
            JsonObject o = new JsonObject();
            o.addProperty("uuid", profile.getId().toString());
            o.addProperty("name", profile.getName());
            o.addProperty("level", level);
            o.addProperty("bypassesPlayerLimit", false);
            ops.put(profile.getId(), o);
        }
        JsonArray array = new JsonArray();
        ops.values().forEach(array::add);
        try {
            Files.writeString(opsFile, new GsonBuilder().setPrettyPrinting().create().toJson(array), StandardCharsets.UTF_8);
        } catch (Exception e) {
            System.err.println("Failed to save operators list " + opsFile + ": " + e);
        }
    }
}
