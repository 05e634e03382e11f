/*
 * Drives the host console with JourneyMap loaded and chosen as the map, then reads the console's
 * `waypoints` dump to check how respawn points appear in JourneyMap's locked "Respawn Points"
 * group. The host boots once for the whole class. Each test joins a new player with beds at its
 * own coordinates and leaves afterwards, so the next join starts a fresh session. The tests cover
 * points synced while mapping is stopped, renames and unbinds, recolours made on the map reaching
 * the server, and recreation of a deleted group.
 */
package com.obvivik.respawnpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import journeymap.client.api.ClientAPI;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** JourneyMap: the plugin's waypoints in group "Respawn Points", replay, recolours back, group recreation. */
class JourneyMapMirrorTest {

    /**
     * Every mirrored waypoint line in the dump ends with this suffix, so appending it to an
     * expected line checks the group and its locked flag in one assertion.
     */
    private static final String GROUP = " | group Respawn Points (locked)";

    @BeforeAll
    static void boot() {
        HostConsole.boot("journeymap");
        // Answers the map choice screen that a fresh boot shows by choosing JourneyMap.
        HostConsole.run("click JourneyMap");
    }

    @AfterEach
    void leave() {
        HostConsole.leave();
    }

    @Test
    void entriesSyncedWhileNotMappingAreReplayedWhenMappingStarts() {
        // The bed placed at 5 64 5 facing north is bound at 5, 64, 4, as the expected waypoint
        // line shows. It is synced while mapping is stopped, so the map has no Red Bed yet.
        HostConsole.run("join Alex", "mapping stop", "bed 5 64 5 red north", "use 5 64 5");
        assertFalse(HostConsole.run("waypoints").contains("Red Bed"));
        String map = HostConsole.run("mapping start", "waypoints");
        // Two waypoints: the bound bed plus the World Spawn entry.
        assertTrue(map.contains("mapping, 2 waypoint(s)"), map);
        assertTrue(map.contains("Red Bed | symbol - | colour #FF0000 | minecraft:overworld | 5, 64, 4" + GROUP), map);
        assertTrue(map.contains("World Spawn | symbol - | colour #FFFF00 | minecraft:overworld | 0, 64, 0" + GROUP), map);
    }

    @Test
    void renamesAndUnbindsFollowAndARejoinFindsTheWaypointsAgain() {
        HostConsole.run("join Blake", "bed 10 64 10 red north", "use 10 64 10", "bed 14 64 10 blue north", "use 14 64 10");
        HostConsole.run("/respawnpoints bed rename " + HostConsole.pointId("Red Bed") + " custom Home",
                "/respawnpoints bed remove " + HostConsole.pointId("Blue Bed"));
        String map = HostConsole.run("waypoints");
        // Still two, the renamed red bed and World Spawn, because the removed blue bed's waypoint
        // is gone.
        assertTrue(map.contains("mapping, 2 waypoint(s)") && map.contains("Home | symbol - | colour #FF0000"), map);
        // Leaving stops mapping and drops the tracking; on return the group's waypoints are updated, not doubled.
        map = HostConsole.run("leave Blake", "join Blake", "waypoints");
        assertTrue(map.contains("mapping, 2 waypoint(s)") && map.contains("Home |"), map);
    }

    @Test
    void aMapRecolourReachesTheServerAtTheNextSync() {
        HostConsole.run("join Casey", "bed 20 64 20 red north", "use 20 64 20", "recolor journeymap Red Bed #00FF00",
                "bed 24 64 20 blue north", "use 24 64 20", "die");
        // Binding the blue bed and dying bring later syncs, and by then the map's green has been
        // stored on the server's Red Bed entry.
        assertEquals(0x00FF00, HostConsole.entry("Red Bed").color());
        String map = HostConsole.run("waypoints");
        assertTrue(map.contains("Red Bed | symbol - | colour #00FF00"), map);
    }

    @Test
    void aRecolourFoundAtASyncIsSentAndNotUndoneByTheReAdd() {
        HostConsole.run("join Ellis", "bed 40 64 40 red north", "use 40 64 40");
        // A recolour that JourneyMap reported no event for: the next sync finds it.
        ClientAPI.INSTANCE.waypoints().stream().filter(w -> w.getName().equals("Red Bed")).findFirst().orElseThrow()
                .setColor(0x00FF00);
        HostConsole.run("bed 44 64 40 blue north", "use 44 64 40", "die");
        // Had the re-add at that sync written the server's red back over the map, this would read
        // 0xFF0000.
        assertEquals(0x00FF00, HostConsole.entry("Red Bed").color());
    }

    @Test
    void aDeletedGroupIsRecreatedAtTheNextSync() {
        HostConsole.run("join Drew", "bed 30 64 30 red north", "use 30 64 30");
        // Deleting the group takes its waypoints with it, leaving the mapping at zero.
        assertTrue(HostConsole.run("delgroup Respawn Points", "waypoints").contains("mapping, 0 waypoint(s)"));
        String map = HostConsole.run("bed 34 64 30 blue north", "use 34 64 30", "waypoints");
        // Three after the next sync: both beds and World Spawn, back in a recreated locked group.
        assertTrue(map.contains("mapping, 3 waypoint(s)"), map);
        assertTrue(map.contains("Red Bed | symbol - | colour #FF0000 | minecraft:overworld | 30, 64, 29" + GROUP), map);
        assertTrue(map.contains("Blue Bed | symbol - | colour #0000FF | minecraft:overworld | 34, 64, 29" + GROUP), map);
    }
}
