/*
 * Follows one player at a time through binding, death, choice of a point and respawn at the host
 * console, checking positions, the bed list and the client's pending offer. Hardcore is a static
 * host flag, so it is cleared after each test, along with the client's player leaving.
 */
package com.obvivik.respawnpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivik.respawnpoints.client.ClientReadiness;
import com.obvivik.respawnpoints.client.PendingRespawn;
import com.obvivik.respawnpoints.server.ServerIdentity;

import host.Host;
import host.Screens;
import host.World;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Binding, death and respawn through the host console: bind, die, choose, respawn, unbind, restart. */
class DeathAndRespawnTest {

    @BeforeAll
    static void boot() {
        HostConsole.bootWithoutMap();
    }

    @AfterEach
    void leave() {
        Host.hardcore = false;
        HostConsole.leave();
    }

    @Test
    void joinHandshakeMarksTheClientReady() {
        HostConsole.run("join Alex");
        assertTrue(ClientReadiness.hasHello());
        // Only a ready player's death gets an offer.
        HostConsole.run("die");
        assertTrue(PendingRespawn.hasPending());
    }

    @Test
    void sleepingInTheFootHalfBindsTheBedByItsHead() {
        HostConsole.run("join Blake", "bed 10 64 10 red north", "use 10 64 10");
        String list = HostConsole.run("/respawnpoints bed list");
        // A bed placed at 10 64 10 facing north is bound by its head at 10 64 9.
        assertTrue(list.contains("Red Bed (BED) in minecraft:overworld at 10 64 9"), list);
    }

    @Test
    void anEmptyHandedTouchOfTheSpawnAnchorBindsItWithItsCharges() {
        HostConsole.run("join Casey", "anchor 20 64 20 0 nether", "tp 20 65 21 nether",
                "use 20 64 20 glowstone", "use 20 64 20 glowstone", "use 20 64 20");
        String list = HostConsole.run("/respawnpoints bed list");
        // Two glowstone uses charge the anchor to 2, and the third, empty-handed use binds it
        // together with those charges.
        assertTrue(list.contains("Respawn Anchor (ANCHOR) in minecraft:the_nether at 20 64 20 charges=2"), list);
    }

    @Test
    void respawnOnTheDeathScreenShowsTheOfferInstead() {
        HostConsole.run("join Drew", "bed 30 64 30 blue north", "use 30 64 30", "die");
        String out = HostConsole.run("respawn", "screen");
        // Pressing respawn on the death screen opens the selector instead, and the player stays
        // dead until a point is chosen.
        assertTrue(out.contains("[screen] RespawnSelectScreen"), out);
        assertTrue(out.contains("Blue Bed") && out.contains("World Spawn") && out.contains("button [Respawn]"), out);
        assertFalse(out.contains("Near death"), out);
        assertTrue(HostConsole.run("where").contains("(dead)"));
    }

    @Test
    void respawnLandsAtTheChosenPointAndKeepsTheVanillaSpawn() {
        HostConsole.run("join Emery", "bed 40 64 40 red north", "use 40 64 40",
                "anchor 45 64 45 0 nether", "tp 45 65 46 nether", "use 45 64 45 glowstone",
                "use 45 64 45 glowstone", "use 45 64 45");

        String out = HostConsole.run("die", "respawn", "click Respawn Anchor", "click Respawn", "where");
        // Respawning at the anchor lands beside it at 44.50 64.00 44.50 and spends one of its two
        // charges, leaving charges=1.
        assertTrue(out.contains("in minecraft:the_nether at 44.50 64.00 44.50"), out);
        assertTrue(HostConsole.run("/respawnpoints bed list").contains("charges=1"));

        out = HostConsole.run("tp 0 65 0 overworld", "die", "respawn", "click Red Bed", "click Respawn", "where");
        // The bed's head is at 40 64 39, and the player lands beside it at 39.50 64.00 38.50.
        assertTrue(out.contains("in minecraft:overworld at 39.50 64.00 38.50"), out);
        // The vanilla respawn point is still the anchor the player set last.
        assertTrue(out.contains("respawn minecraft:the_nether 45 64 45"), out);

        out = HostConsole.run("die", "respawn", "click World Spawn", "click Respawn", "where");
        assertTrue(out.contains("in minecraft:overworld at 0.50 64"), out);
    }

    @Test
    void aBrokenBedIsNoLongerOffered() {
        HostConsole.run("join Finley", "bed 50 64 50 green north", "use 50 64 50", "break 50 64 49");
        // Breaking the head half unbinds the bed, so it is missing from both the list and the next
        // offer.
        assertTrue(HostConsole.run("/respawnpoints bed list").contains("You have no bound beds or anchors"));
        String out = HostConsole.run("die", "respawn", "screen");
        assertFalse(out.contains("Green Bed"), out);
    }

    @Test
    void pointsAndWorldIdentitySurviveARestart() {
        HostConsole.run("join Gray", "bed 60 64 60 yellow north", "use 60 64 60", "/respawnpoints bed list");
        String before = HostConsole.run("/respawnpoints bed list");
        // The bed list and the server's world UUID must come back unchanged after save and
        // restart.
        var identity = ServerIdentity.get(World.server()).uuid();
        HostConsole.run("save", "restart");
        assertEquals(before, HostConsole.run("/respawnpoints bed list"));
        assertEquals(identity, ServerIdentity.get(World.server()).uuid());
    }

    @Test
    void aSecondRespawnClickSendsNothing() {
        HostConsole.run("join Harper", "bed 70 64 70 red north", "use 70 64 70", "die", "respawn", "click Red Bed");
        // Screens.click reports whether a button took the click: the first click is taken, and the
        // second finds Respawn disabled.
        assertTrue(Screens.click("Respawn"));
        String screen = HostConsole.run("screen");
        assertTrue(screen.contains("button [Respawn] disabled"), screen);
        assertFalse(Screens.click("Respawn"));
        // Five ticks later the player stands beside the bed, so the one respawn went through.
        assertTrue(HostConsole.run("tick 5", "where").contains("at 69.50 64.00 68.50"));
    }

    @Test
    void hardcoreRespawnIsVanilla() {
        Host.hardcore = true;
        HostConsole.run("join Indy", "bed 80 64 80 red north", "use 80 64 80", "die");
        String out = HostConsole.run("respawn", "where");
        // With hardcore set, respawning opens no selector and the player comes back with health
        // 20.0.
        assertFalse(out.contains("RespawnSelectScreen"), out);
        assertTrue(out.contains("health 20.0"), out);
    }
}
