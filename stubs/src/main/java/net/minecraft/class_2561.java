// Stand-in for Minecraft's Component (class_2561): chat and screen text, literal or translated.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public interface class_2561 {
    /** The plain text, translated. */
    String getString();

    /** literal */
    static class_5250 method_43470(String text) { return new class_5250(text, null, new Object[0]); }

    /** translatable(key) / translatable(key, args) */
    static class_5250 method_43471(String key) { return new class_5250(null, key, new Object[0]); }
    static class_5250 method_43469(String key, Object... args) { return new class_5250(null, key, args); }

    /** empty */
    static class_5250 method_43473() { return method_43470(""); }

    /** The text as the host prints it: translated, with run/suggest click actions shown as {run /cmd}. */
    static String hostText(class_2561 c) {
        StringBuilder sb = new StringBuilder();
        class_5250.append(c, sb, true);
        return sb.toString();
    }

    /** The English text of a key, from the lang files on the class path; the key itself when missing. */
    static String hostTranslation(String key) { return Lang.MAP.getOrDefault(key, key); }

    final class Lang {
        private Lang() {}

        static final Map<String, String> MAP = load();

        private static Map<String, String> load() {
            Map<String, String> map = new HashMap<>(Map.of(
                    "block.minecraft.set_spawn", "Respawn point set",
                    "block.minecraft.spawn.not_valid", "You have no home bed or charged respawn anchor, or it was obstructed",
                    "death.attack.generic", "%1$s died",
                    "multiplayer.player.joined", "%s joined the game",
                    "multiplayer.player.left", "%s left the game",
                    "deathScreen.title", "You Died!",
                    "deathScreen.title.hardcore", "Game Over!",
                    "deathScreen.respawn", "Respawn",
                    "deathScreen.titleScreen", "Title Screen"));
            try {
                ClassLoader cl = Thread.currentThread().getContextClassLoader();
                if (cl == null) cl = class_2561.class.getClassLoader();
                Enumeration<URL> urls = cl.getResources("assets/respawnpoints/lang/en_us.json");
                while (urls.hasMoreElements()) {
                    try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = new Gson().fromJson(r, JsonObject.class);
                        json.entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            } catch (Exception e) {
                System.err.println("Could not read the lang files: " + e);
            }
            return map;
        }
    }
}
