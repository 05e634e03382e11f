package com.obvivik.respawnpoints;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A map choice whose mod is missing resolves to none, so no map gets the points. */
class MissingMapChoiceTest {

    @AfterEach
    void leave() {
        HostConsole.leave();
    }

    @Test
    void choosingJourneyMapWithoutItMirrorsNothing() throws Exception {
        Path dir = HostConsole.boot("xaerominimap", "xaeroworldmap", "yet_another_config_lib_v3");
        // The config screen offers every map; one click on the map option turns Xaero into JourneyMap.
        HostConsole.run("click Xaero's Minimap", "config", "click Map", "click Waypoint map", "click Save Changes", "click Done");
        assertTrue(Files.readString(dir.resolve("config/respawnpoints-client.json")).contains("\"journeymap\""));

        String out = HostConsole.run("join Alex", "bed 5 64 5 red north", "use 5 64 5", "die", "waypoints", "respawn");
        assertTrue(out.contains("[Xaero] 0 waypoint(s)"), out);
        assertTrue(out.contains("[screen] RespawnSelectScreen"), out);
    }
}
