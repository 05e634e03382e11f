/*
 * Opens the config screen through the host's config command, with YetAnotherConfigLib reported as
 * installed. It changes client and server settings, then checks both JSON files written into the
 * game folder and the spawn offer of a joined player.
 */
package com.obvivik.respawnpoints;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivik.respawnpoints.client.PendingRespawn;
import com.obvivik.respawnpoints.model.RespawnPointsType;

import host.Host;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mod's config screen as ModMenu opens it, with and without YACL installed. */
class ConfigScreenTest {

    /**
     * The game folder of the class's single boot, from which the config files are read back.
     */
    private static Path dir;

    @BeforeAll
    static void boot() {
        // YACL is reported as installed at boot, and the map choice screen is then answered
        // Disabled.
        dir = HostConsole.boot("yet_another_config_lib_v3");
        HostConsole.run("click Disabled");
    }

    @AfterEach
    void leave() {
        HostConsole.leave();
    }

    private static boolean spawnOffered() {
        // True when the client's last offer held a World Spawn entry.
        return PendingRespawn.entries().stream().anyMatch(e -> e.type() == RespawnPointsType.SPAWN);
    }

    @Test
    void yaclScreenSavesClientAndServerSettingsAndUpdatesThePlayers() throws IOException {
        String out = HostConsole.run("config", "click Map", "screen", "click Done");
        assertTrue(out.contains("Waypoint map: Disabled (choices: Xaero's Minimap, JourneyMap, Disabled)"), out);

        HostConsole.run("join Avery", "bed 5 64 5 red north", "use 5 64 5");
        assertTrue(spawnOffered());
        out = HostConsole.run("config", "screen");
        assertTrue(out.contains("button [Look]\n  button [Server]\n"), out);
        HostConsole.run("click Show selected name", "click Server", "click Show World Spawn", "click Bed limit -",
                "click Bed limit -", "click Near-death respawn", "click Near-death cooldown (s) +");
        out = HostConsole.run("screen");
        // Two clicks of Bed limit - bring it to 8, so it started at 10.
        assertTrue(out.contains("Bed limit: 8 (1..1024 step 1) *") && out.contains("button [Cancel]"), out);
        HostConsole.run("click Save Changes", "click Done");

        String server = Files.readString(dir.resolve("config/respawnpoints-server.json"));
        assertTrue(server.contains("\"bedLimit\": 8") && server.contains("\"enableNearDeath\": true")
                && server.contains("\"nearDeathCooldownSec\": 360") && server.contains("\"showSpawn\": false"), server);
        assertTrue(Files.readString(dir.resolve("config/respawnpoints-client.json")).contains("\"showSelectedName\": true"));
        // After the save, turning Show World Spawn off reaches the joined player: the entries last
        // offered no longer include World Spawn.
        assertFalse(spawnOffered());
    }

    @Test
    void withoutYaclTheScreenSaysSoAndGoesBack() {
        // The mod list is shared across the JVM, so the finally block puts YACL back for the other
        // test.
        Host.MODS.remove("yet_another_config_lib_v3");
        try {
            String out = HostConsole.run("config", "screen", "click Back");
            assertTrue(out.contains("Install YetAnotherConfigLib") && out.contains("[screen] class_442: Title Screen"), out);
        } finally {
            Host.MODS.add("yet_another_config_lib_v3");
        }
    }
}
