/*
 * Boots a fresh host and checks that the map choice screen holds play until a choice is made, even
 * against Escape. Choosing Disabled is then stored in respawnpoints-client.json, and joining shows
 * no screen.
 */
package com.obvivik.respawnpoints;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class MapChoiceTest {

    @Test
    void firstStartForcesMapChoiceAndStoresIt() throws Exception {
        Path dir = HostConsole.boot();
        String screen = HostConsole.run("screen");
        assertTrue(screen.contains("MapChoiceScreen"), screen);
        assertTrue(screen.contains("button [Disabled]"), screen);
        // With no map mod booted, neither Xaero nor JourneyMap is offered, so Disabled is the
        // button clicked.
        assertFalse(screen.contains("Xaero") || screen.contains("JourneyMap"), screen);

        // Escape does not get past the choice.
        assertTrue(HostConsole.run("key escape", "screen").contains("MapChoiceScreen"));

        HostConsole.run("click Disabled");
        Path config = dir.resolve("config/respawnpoints-client.json");
        assertTrue(Files.readString(config).contains("\"disabled\""), Files.readString(config));
        assertTrue(HostConsole.run("join Steve").contains("[screen] none"));
    }
}
