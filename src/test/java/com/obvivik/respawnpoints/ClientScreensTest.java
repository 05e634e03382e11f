/*
 * Drives the respawn selector and the rename screen as a player would, clicking buttons by their
 * labels at the host console and checking the screen dump and the bed list. The host boots once
 * for the class with no waypoint map, and the client's player leaves after each test.
 */
package com.obvivik.respawnpoints;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The respawn selector and the rename screen, used at the console as a player does. */
class ClientScreensTest {

    @BeforeAll
    static void boot() {
        HostConsole.bootWithoutMap();
    }

    @AfterEach
    void leave() {
        HostConsole.leave();
    }

    /**
     * Alex binds a bed in the overworld and a two-charge anchor in the nether, then dies so the
     * selector opens.
     */
    @Test
    void selectorFiltersByDimensionAndUnbindsOnTheSecondClick() {
        HostConsole.run("join Alex", "bed 5 64 5 red north", "use 5 64 5",
                "anchor 20 64 20 2 nether", "tp 20 65 22 nether", "use 20 64 20", "die", "respawn");
        String out = HostConsole.run("screen");
        assertTrue(out.contains("[Dimension: All ▾]") && out.contains("Respawn Anchor  §e⚓2"), out);
        // Each Dimension click moves the filter from All to Nether to Overworld and back to All;
        // rows from other dimensions stay listed but are marked hidden.
        out = HostConsole.run("click Dimension", "screen");
        assertTrue(out.contains("[Dimension: Nether ▾]") && out.contains("Red Bed  §7Overworld] hidden"), out);
        out = HostConsole.run("click Dimension", "screen");
        assertTrue(out.contains("[Dimension: Overworld ▾]") && out.contains("Respawn Anchor  §e⚓2  §72m] hidden"), out);
        out = HostConsole.run("click Dimension", "screen");
        assertTrue(out.contains("[Dimension: All ▾]") && !out.contains("hidden"), out);

        // The Red Bed's ✕ is the second one; its first click only asks.
        out = HostConsole.run("click 2 ✕", "screen");
        // After one click the row's ✕ turns into a ? button, and the bed stays bound until the ?
        // is clicked.
        assertTrue(out.contains("button [?]\n  button [◇ 🛏 Red Bed"), out);
        assertTrue(HostConsole.run("/respawnpoints bed list").contains("Red Bed"));
        out = HostConsole.run("click ?", "screen");
        assertFalse(out.contains("Red Bed"), out);
        assertFalse(HostConsole.run("/respawnpoints bed list").contains("Red Bed"));
    }

    /**
     * Respawning at the anchor spends its single charge, and an admin then gives the bed a
     * 60-second cooldown, so on the next death only World Spawn can be chosen.
     */
    @Test
    void pointsOnCooldownOrWithoutChargesCannotBeChosen() {
        HostConsole.run("join Blair", "join Admin", "op Admin", "bed 5 64 5 red north", "use 5 64 5",
                "anchor 20 64 20 1 nether", "tp 20 65 22 nether", "use 20 64 20",
                "die", "respawn", "click Respawn Anchor", "click Respawn");
        // Captures the last word on the Red Bed line of the list, which is its id.
        Matcher id = Pattern.compile("Red Bed .* (\\S+)\\n").matcher(HostConsole.run("/respawnpoints bed list"));
        assertTrue(id.find());
        HostConsole.run("@Admin /respawnpoints admin player Blair cooldown " + id.group(1) + " set 60", "die", "respawn");

        String out = HostConsole.run("screen");
        assertTrue(out.contains("[◆ ⚓ Respawn Anchor  §c⚓0") && out.contains("button [Respawn] disabled"), out);
        out = HostConsole.run("click Red Bed", "screen");
        // The cooldown reads 1:00 or, once a second has passed, 0:5x, and Respawn stays disabled.
        assertTrue(Pattern.compile("Red Bed  §7(1:00|0:5\\d)").matcher(out).find(), out);
        assertTrue(out.contains("button [Respawn] disabled"), out);
        out = HostConsole.run("click World Spawn", "screen");
        assertFalse(out.contains("disabled"), out);

        // Title Screen leaves the world and returns to the title screen.
        out = HostConsole.run("click Title Screen");
        assertTrue(out.contains("Blair left the game") && out.contains("[screen] class_442: Title Screen"), out);
    }

    /**
     * Casey binds two beds and respawns at the red one, and the rename screen still opens after
     * that respawn.
     */
    @Test
    void sneakingEmptyHandedOnABoundBedRenamesItEvenAfterARespawn() {
        HostConsole.run("join Casey", "bed 9 64 5 blue north", "use 9 64 5", "bed 5 64 5 red north", "use 5 64 5",
                "die", "respawn", "click Red Bed", "click Respawn");
        // Sneaking with an empty hand opens the rename screen, with the current name in its
        // focused field.
        String out = HostConsole.run("use 5 64 5 sneak", "screen");
        assertTrue(out.contains("[screen] RenamePointScreen") && out.contains("field 0 [Red Bed] focused"), out);
        HostConsole.run("type Home", "click Save");
        assertTrue(HostConsole.run("/respawnpoints bed list").contains("Home (BED)"));

        // A blank name, the same name or Cancel send nothing.
        out = HostConsole.run("use 5 64 5 sneak", "type  ", "click Save", "use 5 64 4 sneak", "click Save",
                "use 5 64 5 sneak", "type Other", "click Cancel", "screen");
        // Using the head half at 5 64 4 opens the same screen, and none of these steps prints a
        // rename.
        assertFalse(out.contains("renamed"), out);
        // Cancel closes the screen and leaves none open.
        assertTrue(out.endsWith("[screen] none\n"), out);

        // Holding an item while sneaking uses the item; without sneaking the bed is slept in.
        out = HostConsole.run("use 9 64 5 sneak stick", "use 9 64 5", "where");
        assertFalse(out.contains("RenamePointScreen"), out);
        // Without sneaking, the blue bed is slept in, which sets the vanilla respawn at its head,
        // 9 64 4.
        assertTrue(out.contains("respawn minecraft:overworld 9 64 4"), out);

        out = HostConsole.run("die", "respawn", "screen", "click Respawn");
        // The renamed bed is offered as Home and its old name is gone.
        assertTrue(out.contains("Home") && !out.contains("Red Bed"), out);

        // Unbind in the rename screen first relabels itself to ask, and the bed stays bound until
        // the second click.
        out = HostConsole.run("use 5 64 5 sneak", "click Unbind", "screen");
        assertTrue(out.contains("button [Click again to unbind]"), out);
        assertTrue(HostConsole.run("/respawnpoints bed list").contains("Home"));
        HostConsole.run("click Click again to unbind");
        assertFalse(HostConsole.run("/respawnpoints bed list").contains("Home"));
    }
}
