/*
 * Boots with Xaero's minimap and world map loaded, chooses Xaero on the map screen, and uses the
 * console's waypoint dump to check how offered points become Xaero waypoints with a symbol,
 * colour, dimension and origin. The tests follow renames and unbinds, recolours on the map
 * reaching the server at its next list, and a warp that changes dimension. They also check the
 * Xaero respawn selector after death, and that a concealed near-death entry gets no waypoint. The
 * game directory from boot is kept so one test can edit the server config and then restore it.
 */
package com.obvivik.respawnpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivik.respawnpoints.client.PendingRespawn;
import com.obvivik.respawnpoints.integration.xaero.XaeroWaypointSync;
import com.obvivik.respawnpoints.model.RespawnEntry;
import com.obvivik.respawnpoints.model.RespawnPointsType;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2338;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Xaero: offered points as third-party waypoints, map recolours back to the server, the Xaero selector. */
class XaeroMirrorTest {

    /**
     * Game directory returned by boot, used to find respawnpoints-server.json.
     */
    private static Path gameDir;

    @BeforeAll
    static void boot() {
        gameDir = HostConsole.boot("xaerominimap", "xaeroworldmap");
        HostConsole.run("click Xaero's Minimap");
    }

    @AfterEach
    void leave() {
        HostConsole.leave();
    }

    @Test
    void offeredPointsBecomeWaypointsThatFollowRenamesAndUnbinds() {
        // Alex is made an operator because warp commands are refused to non-operators. The anchor
        // is charged with glowstone before the use that binds it, and the warp is set where Alex
        // stands in the nether.
        HostConsole.run("join Alex", "op Alex", "bed 5 64 5 red north", "use 5 64 5",
                "anchor 20 64 20 0 nether", "tp 20 65 21 nether", "use 20 64 20 glowstone", "use 20 64 20",
                "/respawnpoints warp add Market");
        String map = HostConsole.run("waypoints");
        // The bed waypoint sits at the bound spot 5, 64, 4 and carries the origin
        // respawnpoints:point.
        assertTrue(map.contains("Red Bed | symbol 🛏 | colour DARK_RED #AA0000 | minecraft:overworld | 5, 64, 4 | origin respawnpoints:point"), map);
        assertTrue(map.contains("Respawn Anchor | symbol ⚓ | colour DARK_PURPLE #AA00AA | minecraft:the_nether | 20, 64, 20"), map);
        // The warp keeps the position 20, 65, 21 from the tp before warp add.
        assertTrue(map.contains("Market | symbol ★ | colour YELLOW #FFFF55 | minecraft:the_nether | 20, 65, 21"), map);
        assertTrue(map.contains("World Spawn | symbol ⌘ | colour YELLOW #FFFF55 | minecraft:overworld"), map);

        HostConsole.run("/respawnpoints bed rename " + HostConsole.pointId("Red Bed") + " custom Home Base",
                "/respawnpoints bed remove " + HostConsole.pointId("Respawn Anchor"));
        map = HostConsole.run("waypoints");
        assertTrue(map.contains("Home Base | symbol 🛏 | colour DARK_RED"), map);
        // Neither the old name nor the removed anchor leaves a waypoint behind.
        assertFalse(map.contains("Red Bed") || map.contains("Respawn Anchor"), map);
    }

    @Test
    void aRecolourOnTheMapIsStoredByTheServer() {
        // Xaero fires no event: the recolour is found and sent at the next list (here a second bed's).
        // The World Spawn is no point of the server's: its map colour stays on the map alone.
        HostConsole.run("join Blake", "bed 30 64 30 red north", "use 30 64 30", "recolor xaero Red Bed GREEN",
                "recolor xaero World Spawn GREEN", "bed 34 64 30 blue north", "use 34 64 30", "die");
        // Xaero's GREEN is stored on the server as 0x55FF55.
        assertEquals(0x55FF55, HostConsole.entry("Red Bed").color());
        String map = HostConsole.run("waypoints");
        assertTrue(map.contains("Red Bed | symbol 🛏 | colour GREEN"), map);
        // World Spawn keeps its green on the map even though the server holds no colour for it.
        assertTrue(map.contains("World Spawn | symbol ⌘ | colour GREEN"), map);
    }

    @Test
    void anEntryThatMovesToAnotherDimensionLeavesNoWaypointBehind() {
        HostConsole.run("join Ezra");
        // Calls the sync directly twice with the same warp id in two dimensions. Only one
        // waypoint, in the overworld, may remain.
        XaeroWaypointSync.sync(List.of(warp("minecraft:the_nether")));
        XaeroWaypointSync.sync(List.of(warp("minecraft:overworld")));
        String map = HostConsole.run("waypoints");
        assertTrue(map.contains("[Xaero] 1 waypoint(s)") && map.contains("Gate | symbol ★ | colour YELLOW #FFFF55 | minecraft:overworld"), map);
    }

    private static RespawnEntry warp(String dim) {
        // The id warp:gate is the same on every call, and only the dimension changes.
        return new RespawnEntry("warp:gate", RespawnPointsType.WARP, "Gate", "★", 0xFFFF55, dim, new class_2338(1, 64, 1), false, -1, -1);
    }

    @Test
    void onDeathTheXaeroSelectorShowsTheMarkerAndRespawnsThere() {
        HostConsole.run("join Casey", "bed 40 64 40 red north", "use 40 64 40", "die");
        // Clicking Red Bed in the respawn list opens the Xaero selector showing that point's
        // marker.
        String screen = HostConsole.run("respawn", "click Red Bed", "screen");
        assertTrue(screen.contains("[screen] XaeroRespawnScreen"), screen);
        assertTrue(screen.contains("[🛏] Red Bed") && screen.contains("Overworld  40, 64, 39"), screen);
        // Respawns at 39.50 64.00 38.50, next to the bed bound at 40 64 39.
        assertTrue(HostConsole.run("click Respawn", "where").contains("at 39.50 64.00 38.50"));
    }

    @Test
    void theConcealedNearDeathSpotGetsNoWaypoint() throws Exception {
        Path config = gameDir.resolve("config/respawnpoints-server.json");
        String saved = Files.readString(config);
        // Edits the saved JSON rather than replacing it, so the other settings stay. The original
        // text is kept in saved.
        JsonObject json = JsonParser.parseString(saved).getAsJsonObject();
        json.addProperty("enableNearDeath", true);
        json.addProperty("showNearDeath", true);
        json.addProperty("nearDeathRadius", 64);
        json.addProperty("nearDeathMinDistance", 16);
        Files.writeString(config, json.toString());
        // The finally writes the original file back and reloads it, even when an assertion fails,
        // so later tests run on the old config.
        try {
            HostConsole.run("console respawnpoints admin reload", "join Drew", "die");
            // The offer after death holds a concealed entry, the near-death spot.
            assertTrue(PendingRespawn.entries().stream().anyMatch(RespawnEntry::concealed));
            String out = HostConsole.run("waypoints", "respawn", "click Near", "screen");
            // No waypoint with the symbol ? appears, while World Spawn still does.
            assertTrue(out.contains("World Spawn | symbol ⌘") && !out.contains("| symbol ? |"), out);
            assertTrue(out.contains("not on the map"), out);
        } finally {
            Files.writeString(config, saved);
            HostConsole.run("console respawnpoints admin reload");
        }
    }
}
