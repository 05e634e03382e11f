/*
 * Writes respawnpoints-server.json into the booted game directory and checks the near-death option
 * against it, both after a restart and after `admin reload`. A near-death respawn must land
 * between the configured minimum distance and radius from the death spot. Its cooldown shows on
 * the next offer, and a reload with near death off removes the option. The tests also check that a
 * malformed file is not rewritten, and call NearDeathSearch.find directly to see it pick water.
 * With lava everywhere, the player stays dead and no cooldown is set.
 */
package com.obvivik.respawnpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivik.respawnpoints.server.NearDeathSearch;

import host.World;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2338;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** respawnpoints-server.json is read when the server starts and again on `admin reload`. */
class ServerConfigTest {

    /**
     * Path of the server config, set once in boot and rewritten by the tests.
     */
    private static Path config;

    @BeforeAll
    static void boot() {
        config = HostConsole.bootWithoutMap().resolve("config/respawnpoints-server.json");
    }

    @AfterEach
    void leave() {
        HostConsole.leave();
    }

    private static void write(boolean nearDeath) throws IOException {
        // Radius 40, minimum distance 20 and a 120 second cooldown. Only enableNearDeath varies
        // between calls.
        Files.writeString(config, "{\"enableNearDeath\": " + nearDeath + ", \"showNearDeath\": true,"
                + " \"nearDeathRadius\": 40, \"nearDeathMinDistance\": 20, \"nearDeathCooldownSec\": 120}");
    }

    @Test
    void nearDeathSettingsAreReadAtStartAndOnReload() throws IOException {
        write(true);
        // Restart makes the server read the file just written, and Quinn dies at 100 64 100.
        String out = HostConsole.run("restart", "join Quinn", "tp 100 64 100", "die", "respawn", "screen",
                "click Near Death", "click Respawn", "where");
        assertTrue(out.contains("Near Death"), out);
        Matcher at = Pattern.compile("Quinn in minecraft:overworld at .* \\(block (-?\\d+) \\d+ (-?\\d+)\\)").matcher(out);
        assertTrue(at.find(), out);
        // Horizontal distance from the death column. For example, a landing block at 130, 115
        // gives hypot(30, 15), about 33.5, which is inside the accepted 19 to 41.
        double distance = Math.hypot(Integer.parseInt(at.group(1)) - 100, Integer.parseInt(at.group(2)) - 100);
        assertTrue(distance >= 19 && distance <= 41, out);

        out = HostConsole.run("die", "respawn", "screen");
        // The second offer shows the near-death cooldown still running, between 1:50 and 2:00 of
        // its 120 seconds.
        assertTrue(Pattern.compile("Near Death .*(1:5\\d|2:00)").matcher(out).find(), out);

        write(false);
        out = HostConsole.run("console respawnpoints admin reload", "screen");
        assertTrue(out.contains("Config reloaded: bed limit 10, near-death false (radius 40, min distance 20, cooldown 120s)"), out);
        // Searches only from the screen command onward, where the offer is shown.
        assertFalse(out.substring(out.indexOf("> screen")).contains("Near Death"), out);
    }

    @Test
    void aConfigWithASyntaxErrorIsLeftAsTheAdminWroteIt() throws IOException {
        Files.writeString(config, "{\"bedLimit\": 8,");
        HostConsole.run("console respawnpoints admin reload");
        // The file reads back exactly as written, so the failed reload left it unchanged.
        assertEquals("{\"bedLimit\": 8,", Files.readString(config));
    }

    /** Fills y 64 (the air above the flat terrain) with a fluid all around x, z within 41. */
    private static void flood(int x, int z, String fluid) {
        // The range -41 to 41 covers the 40 block radius plus one block on each side.
        for (int dx = -41; dx <= 41; dx++) {
            for (int dz = -41; dz <= 41; dz++) World.setBlock("overworld", x + dx, 64, z + dz, fluid);
        }
    }

    @Test
    void nearDeathTakesOpenWaterAndANotFoundSpotUsesNoCooldown() throws IOException {
        write(true);
        HostConsole.run("restart", "join Rory", "tp 300 64 300");
        flood(300, 300, "water");
        // With the whole area under water, find still returns a spot, and that spot is a water
        // block.
        class_2338 spot = NearDeathSearch.find(World.player("Rory"), World.level("overworld"), new class_2338(300, 64, 300));
        assertTrue(spot != null && World.block("overworld", spot.method_10263(), spot.method_10264(), spot.method_10260())
                .startsWith("minecraft:water"), String.valueOf(spot));

        flood(300, 300, "lava");
        String out = HostConsole.run("die", "respawn", "click Near Death", "click Respawn", "where",
                "console respawnpoints admin player Rory cooldown neardeath get");
        // With lava everywhere, the near-death choice leaves Rory dead, and no neardeath cooldown
        // of 1 or more is reported.
        assertTrue(out.contains("(dead)") && !out.contains("Cooldown of Rory on neardeath: 1"), out);
    }
}
