/*
 * Boots one host without a map mod for the whole class. Each test joins a player who places and
 * uses beds, types /respawnpoints commands and checks the console's replies. Point ids are pulled
 * out of `bed list` output by a UUID pattern and fed back into rename and remove. The tests cover
 * blocking a bed spot, renaming, resetting and removing beds, how spawn hide, show and rename
 * shape the death offer, and the messages for bad names, unknown ids, operator-only commands and
 * console use.
 */
package com.obvivik.respawnpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A player's own /respawnpoints bed and spawn commands, typed at the console, and the mistakes they refuse. */
class PlayerCommandsTest {

    /**
     * Lowercase hex in 8-4-4-4-12 groups, the form in which `bed list` prints ids.
     */
    private static final Pattern ID = Pattern.compile("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}");

    @BeforeAll
    static void boot() {
        HostConsole.bootWithoutMap();
    }

    @AfterEach
    void leave() {
        HostConsole.leave();
    }

    /** The point ids printed by a `bed list`, in its order. */
    static List<String> ids(String out) {
        // Matches are returned in output order, so get(0) is the first bed listed.
        return ID.matcher(out).results().map(MatchResult::group).toList();
    }

    @Test
    void aBlockedBedBindsNothingUntilItIsUnblocked() {
        // Blocking records the spot of the bed bound at 5 64 4. Both uses then bind nothing, so
        // the list reports no beds.
        String out = HostConsole.run("join Avery", "bed 5 64 5 red north", "/respawnpoints bed block", "use 5 64 5",
                "use 5 64 5", "/respawnpoints bed blocked", "/respawnpoints bed list");
        assertTrue(out.contains("Blocked BED in minecraft:overworld at 5 64 4"), out);
        // The blocked listing gives the type and place without a name, and the line ends there.
        assertTrue(out.contains("[system @Avery] BED in minecraft:overworld at 5 64 4\n"), out);
        assertTrue(out.contains("You have no bound beds or anchors"), out);

        // The first use after unblocking binds the bed, so `blocked` then reports nothing blocked.
        out = HostConsole.run("/respawnpoints bed unblock", "use 5 64 5", "/respawnpoints bed blocked",
                "use 5 64 5", "/respawnpoints bed list");
        assertTrue(out.contains("Unblocked") && out.contains("You have no blocked spots"), out);
        assertTrue(out.contains("Red Bed (BED) in minecraft:overworld at 5 64 4"), out);
    }

    @Test
    void ownBedsAreListedRenamedResetAndRemoved() {
        List<String> ids = ids(HostConsole.run("join Blair", "bed 20 64 20 red north", "use 20 64 20",
                "bed 24 64 20 blue north", "use 24 64 20", "/respawnpoints bed list"));
        // Exactly the two beds just bound, one id per listed line.
        assertEquals(2, ids.size(), ids.toString());

        String out = HostConsole.run("/respawnpoints bed rename " + ids.get(0) + " custom My Base", "/respawnpoints bed list");
        assertTrue(out.contains("Renamed to My Base"), out);
        // The renamed line still ends with the same id, so a rename keeps the point's id.
        assertTrue(out.contains("My Base (BED) in minecraft:overworld at 20 64 19 " + ids.get(0)), out);

        // Rename with default drops the custom name and brings back Red Bed, and the second bed is
        // removed by its id.
        out = HostConsole.run("/respawnpoints bed rename " + ids.get(0) + " default",
                "/respawnpoints bed remove " + ids.get(1), "/respawnpoints bed list");
        assertTrue(out.contains("Red Bed (BED) in minecraft:overworld at 20 64 19"), out);
        assertFalse(out.contains("Blue Bed"), out);
    }

    @Test
    void spawnCommandsShapeTheNextDeathOffer() {
        // With the spawn hidden, the offer after death holds the red bed but no World Spawn.
        HostConsole.run("join Cody", "bed 40 64 40 red north", "use 40 64 40", "/respawnpoints spawn hide");
        String out = HostConsole.run("die", "respawn", "screen", "click Respawn");
        assertTrue(out.contains("Red Bed") && !out.contains("World Spawn"), out);

        // Show brings the spawn back, and the custom name Home replaces World Spawn in the offer.
        HostConsole.run("/respawnpoints spawn show", "/respawnpoints spawn rename custom Home");
        out = HostConsole.run("die", "respawn", "screen", "click Respawn");
        assertTrue(out.contains("Home") && !out.contains("World Spawn"), out);

        HostConsole.run("/respawnpoints spawn rename default");
        assertTrue(HostConsole.run("die", "respawn", "screen").contains("World Spawn"));
    }

    @Test
    void harmlessMistakesAreRefusedWithAMessage() {
        String id = ids(HostConsole.run("join Dana", "bed 60 64 60 red north", "use 60 64 60", "/respawnpoints bed list")).get(0);
        // One command per refusal. None of them changes the bound bed, as the final list below
        // shows.
        String out = HostConsole.run(
                "/respawnpoints bed rename " + id + " custom " + "x".repeat(33),
                "/respawnpoints spawn rename custom    ",
                "/respawnpoints bed remove 00000000-0000-0000-0000-000000000000",
                "/respawnpoints bed rename not-an-id default",
                "/respawnpoints admin list",
                "/respawnpoints warp add Nowhere",
                "console respawnpoints bed list");
        // Counting parts from split with limit -1 gives occurrences plus one. Both the
        // 33-character name and the name of only spaces give the length message, so it appears
        // twice.
        assertEquals(2, out.split("The name must be 1 to 32 characters", -1).length - 1, out);
        // A well-formed id that names none of Dana's points is refused like the malformed one
        // below.
        assertTrue(out.contains("Unknown point: 00000000-0000-0000-0000-000000000000"), out);
        assertTrue(out.contains("Unknown point: not-an-id"), out);
        // Admin and warp commands are hidden from a player who is not an operator.
        assertTrue(out.contains("Incorrect argument for command\n[system @Dana] ...awnpoints admin list<--[HERE]"), out);
        assertTrue(out.contains("...awnpoints warp add Nowhere<--[HERE]"), out);
        // Run from the console, the player-only bed list is refused.
        assertTrue(out.contains("[console] Only players can use this command"), out);
        // After all the refusals, the bed keeps its name and id.
        assertTrue(HostConsole.run("/respawnpoints bed list").contains("Red Bed (BED) in minecraft:overworld at 60 64 59 " + id));
    }
}
