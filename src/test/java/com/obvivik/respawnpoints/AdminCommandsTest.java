/*
 * Checks the operator commands end to end by typing them at the host console and matching the
 * printed text. The host boots once for the class, and each test joins its own players. The first
 * player joined is the client's, and the console runs that player's commands and clicks unless
 * another player is named. After each test only that player is sent away, so a test must make any
 * other players it joined leave.
 */
package com.obvivik.respawnpoints;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.World;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.UUID;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The operators' warp, admin and debug commands typed at the console, and tab completion. */
class AdminCommandsTest {

    /**
     * Booted once for the whole class with no waypoint map, so the server and what it stores live
     * across all the tests.
     */
    @BeforeAll
    static void boot() {
        HostConsole.bootWithoutMap();
    }

    @AfterEach
    void leave() {
        HostConsole.leave();
    }

    /** The id of the only point the client's player has bound. */
    private static String ownId() {
        // Takes the first id in the caller's bed list, so it only makes sense when exactly one
        // point is bound.
        return PlayerCommandsTest.ids(HostConsole.run("/respawnpoints bed list")).get(0);
    }

    private static void assertHas(String out, String regex) {
        // Uses find, so the pattern may match anywhere in the output, which is also the failure
        // message.
        assertTrue(Pattern.compile(regex).matcher(out).find(), out);
    }

    /**
     * Market is added at 20 64 -30 with the id market; the second add differs only in case and
     * surrounding spaces, yet it is refused as a duplicate.
     */
    @Test
    void warpsAreAddedOnceListedOfferedAndDeleted() {
        String out = HostConsole.run("join Ellis", "op Ellis 2", "tp 20 64 -30", "/respawnpoints warp add Market",
                "/respawnpoints warp add  market ", "/respawnpoints warp list");
        assertTrue(out.contains("Warp Market added (id market) in minecraft:overworld at 20 64 -30"), out);
        assertTrue(out.contains("A warp named Market already exists"), out);
        assertTrue(out.contains("Market in minecraft:overworld at 20 64 -30 market"), out);

        // Dying elsewhere and picking the warp lands on the block's centre: 20 + 0.5 and -30 + 0.5
        // give 20.50 and -29.50, at the warp's height of 64.
        out = HostConsole.run("tp 0 64 0", "die", "respawn", "click Market", "click Respawn", "where");
        assertTrue(out.contains("at 20.50 64.00 -29.50"), out);

        out = HostConsole.run("/respawnpoints warp del market", "/respawnpoints warp list");
        assertTrue(out.contains("Warp market removed") && !out.contains("Market in minecraft"), out);
    }

    /**
     * Gale binds the bed while Finn, the client's player, is the operator. The bed is placed at 30
     * 64 30 facing north and is reported by its head at 30 64 29. This holds while Gale is online
     * and, after Gale leaves, through the offline form, where the lowercase name still finds Gale.
     */
    @Test
    void adminListsPlayersPointsShowsACardAndTeleports() {
        HostConsole.run("join Finn", "op Finn 2", "join Gale", "bed 30 64 30 red north", "useas Gale 30 64 30");
        String online = HostConsole.run("/respawnpoints admin beds Gale", "leave Gale");
        String offline = HostConsole.run("/respawnpoints admin beds offline gale");
        String id = PlayerCommandsTest.ids(offline).get(0);
        assertTrue(online.contains("Red Bed (BED) in minecraft:overworld at 30 64 29 " + id), online);
        assertTrue(offline.contains("Red Bed (BED) in minecraft:overworld at 30 64 29 " + id), offline);

        String out = HostConsole.run("/respawnpoints admin list", "/respawnpoints admin bedinfo " + id);
        // A bed has no charges and is listed with -1; the card marks Gale offline because Gale has
        // left.
        assertTrue(out.contains("BED in minecraft:overworld at 30 64 29, players: 1, charges: -1 " + id), out);
        assertTrue(out.contains("Bound players: 1") && out.contains("- Gale (offline) "), out);

        out = HostConsole.run("/respawnpoints admin tp " + id, "where", "/respawnpoints admin tp spawn", "where",
                "tp 70 64 -70", "/respawnpoints warp add Gate", "tp 0 64 0", "/respawnpoints admin tp warp gate", "where",
                "/respawnpoints warp del gate");
        // The bed teleport lands one block above the bed's head and the warp at its own height of
        // 64, each on a block centre.
        assertHas(out, "(?s)at 30.50 65.00 29.50 .*at 0.50 65.00 0.50 .*at 70.50 64.00 -69.50 ");
    }

    /**
     * Hale binds a bed, then binds Ivy to it and unbinds Ivy while Ivy is online. The same is done
     * for Jo while Jo is offline and checked through Jo's own list after Jo rejoins.
     */
    @Test
    void adminBindsAndUnbindsOnlineAndOfflinePlayers() throws IOException {
        HostConsole.run("join Hale", "op Hale 2", "join Ivy", "join Jo", "bed 50 64 50 red north", "use 50 64 50");
        String id = ownId();
        String out = HostConsole.run("/respawnpoints admin bind " + id + " Ivy", "/respawnpoints admin beds Ivy",
                "/respawnpoints admin unbind " + id + " Ivy", "/respawnpoints admin beds Ivy", "leave Ivy", "leave Jo");
        assertTrue(out.contains("Bound Ivy to " + id) && out.contains("Red Bed (BED) in minecraft:overworld at 50 64 49"), out);
        assertTrue(out.contains("Unbound Ivy from " + id) && out.contains("Ivy has no bound beds or anchors"), out);

        // Jo's player data file is named by the name-based UUID of "OfflinePlayer:Jo".
        Path file = World.server().hostWorldDir().resolve("playerdata")
                .resolve(UUID.nameUUIDFromBytes("OfflinePlayer:Jo".getBytes(StandardCharsets.UTF_8)) + ".dat");
        byte[] before = Files.readAllBytes(file);
        assertTrue(HostConsole.run("/respawnpoints admin bind " + id + " offline Jo").contains("Bound Jo (offline) to " + id));
        // The changed bytes show the offline bind rewrote Jo's saved file.
        assertFalse(Arrays.equals(before, Files.readAllBytes(file)));
        out = HostConsole.run("join Jo", "@Jo /respawnpoints bed list", "leave Jo");
        assertTrue(out.contains("[system @Jo] Red Bed (BED) in minecraft:overworld at 50 64 49 " + id), out);

        out = HostConsole.run("/respawnpoints admin unbind " + id + " offline Jo", "join Jo", "@Jo /respawnpoints bed list", "leave Jo");
        assertTrue(out.contains("Unbound Jo (offline) from " + id) && out.contains("[system @Jo] You have no bound"), out);
    }

    @Test
    void adminChangesCooldownsOfOnlineAndOfflinePlayers() {
        // Before Lee has ever joined, the offline form cannot find the name.
        String c = "/respawnpoints admin player offline Lee cooldown spawn ";
        // Lee is not known yet; once Lee has joined, the offline form finds Lee by name.
        assertTrue(HostConsole.run("join Kai", "op Kai 2", c + "get").contains("Unknown player: Lee"));
        HostConsole.run("join Lee");
        c = "/respawnpoints admin player Lee cooldown spawn ";
        // set 60, add 30 and remove 10 give 60, 90 and 80 seconds; each check also accepts one
        // second less, since time passes between the commands.
        String out = HostConsole.run(c + "set 60", c + "get", c + "add 30", c + "remove 10", c + "reset", c + "get");
        assertTrue(out.contains("Cooldown of Lee on spawn set to 60s (1:00)"), out);
        assertHas(out, "Cooldown of Lee on spawn: (59|60)s \\(\\d:\\d\\d\\) left");
        assertHas(out, "(?s)Cooldown of Lee on spawn is now (89|90)s.*is now (79|80)s");
        assertTrue(out.contains("Cooldown of Lee on spawn reset") && out.contains("Lee has no cooldown on spawn"), out);

        c = "/respawnpoints admin player offline Lee cooldown spawn ";
        out = HostConsole.run("leave Lee", c + "set 60", c + "add 30", c + "remove 10", c + "get");
        // Offline edits follow the same arithmetic, 60 + 30 - 10 = 80, allowing up to two seconds
        // to have passed.
        assertHas(out, "Cooldown of Lee \\(offline\\) on spawn: (78|79|80)s");
        // After Lee rejoins, the cooldown set offline is still there and may have dropped as low
        // as 70.
        assertHas(HostConsole.run("join Lee", "/respawnpoints admin player Lee cooldown spawn get", "leave Lee"),
                "Cooldown of Lee on spawn: (7\\d|80)s");
    }

    /**
     * The first use binds Max's bed; after debug inspect, the next use prints that bed's card
     * instead, headed by the bed's head position.
     */
    @Test
    void debugInspectThenAClickPrintsTheBedsCard() {
        String out = HostConsole.run("join Max", "op Max 2", "bed 80 64 80 red north", "use 80 64 80",
                "/respawnpoints debug inspect", "use 80 64 80");
        assertTrue(out.contains("Click a bed or respawn anchor to inspect it"), out);
        assertTrue(out.contains("[system @Max] BED in minecraft:overworld at 80 64 79\n"), out);
        assertTrue(out.contains("Bound players: 1") && out.contains("- Max "), out);
    }

    @Test
    void tabCompletionOffersIdsWarpsAndOfflineNames() {
        // Oak joins and leaves so that the name is known only offline, while Noa stays online.
        HostConsole.run("join Noa", "op Noa 2", "join Oak", "leave Oak", "bed 90 64 90 red north", "use 90 64 90",
                "/respawnpoints warp add Pier");
        String id = ownId();
        // Rename suggests exactly the caller's one id, as a whole line.
        assertTrue(HostConsole.run("suggest /respawnpoints bed rename ").contains("[suggest] " + id + "\n"));
        String out = HostConsole.run("suggest /respawnpoints admin tp ");
        assertTrue(out.contains(id) && out.contains(" spawn") && out.contains(" warp"), out);
        assertTrue(HostConsole.run("suggest /respawnpoints warp del p").contains("[suggest] pier\n"));
        out = HostConsole.run("suggest /respawnpoints admin beds offline ");
        // The warp is removed before the asserts so that a failed assert cannot leave it behind
        // for later tests.
        HostConsole.run("/respawnpoints warp del pier");
        assertHas(out, "\\[suggest\\] (.* )?Oak\\b");
        // Noa is online, so the offline-name completion must not offer that name.
        assertFalse(out.contains("Noa"), out);
    }
}
