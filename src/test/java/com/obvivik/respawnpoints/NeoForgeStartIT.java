/*
 * Runs the packaged NeoForge jar in a separate java process beside a small extra mod built from
 * the nested ExtraLife class. It feeds a fixed script of console lines to the process's stdin and
 * keeps all of its output in one static string. The @BeforeAll start has to finish before either
 * test runs, because both tests only search that captured output, using the after helper to find
 * what a given line printed. One test replays a scenario of binding, sneak-use renaming, respawn
 * selection and unbinding. The other checks that a death which another mod cancels records no
 * offer.
 */
package com.obvivik.respawnpoints;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivik.respawnpoints.server.DeathManager;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.class_3222;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The start command in NeoForge mode, in its own JVM on the packaged NeoForge jar, with one
 * other NeoForge mod installed ({@link ExtraLife}, which cancels each player's first death).
 */
class NeoForgeStartIT {

    /**
     * Whole console output of the child process, written once in start and only read after that.
     */
    private static String out;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        Path mod = dir.resolve("extralife");
        // The compiled nested class is copied from this test's classpath into a directory laid out
        // as a mod, so the child JVM can load it from there.
        Path cls = mod.resolve("com/obvivik/respawnpoints/NeoForgeStartIT$ExtraLife.class");
        Files.createDirectories(cls.getParent());
        try (InputStream in = NeoForgeStartIT.class.getResourceAsStream("NeoForgeStartIT$ExtraLife.class")) {
            Files.copy(in, cls);
        }
        Files.createDirectories(mod.resolve("META-INF"));
        // A minimal mods.toml carrying only the mod id, matching the @Mod value on ExtraLife.
        Files.writeString(mod.resolve("META-INF/neoforge.mods.toml"), "[[mods]]\nmodId = \"extralife\"\n");
        // The provided dependencies as this JVM has them, without this build's own output.
        Path target = Path.of(System.getProperty("neoforge.jar")).toAbsolutePath().getParent();
        // Example: if neoforge.jar sits in target/, an entry such as target/classes is dropped,
        // while a library jar kept elsewhere stays on the child's classpath.
        String deps = Stream.of(System.getProperty("java.class.path").split(File.pathSeparator))
                .filter(e -> !Path.of(e).toAbsolutePath().startsWith(target)).collect(Collectors.joining(File.pathSeparator));
        // The child runs host.Main in --neoforge mode, with the stubs.jar agent and a game
        // directory under the temp dir. Stderr is merged into stdout so a single read captures
        // both.
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-javaagent:" + System.getProperty("stubs.jar"),
                "-cp", String.join(File.pathSeparator, System.getProperty("neoforge.jar"), mod.toString(), deps),
                "host.Main", "--neoforge", "--dir", dir.resolve("game").toString())
                .redirectErrorStream(true).start();
        // Closing stdin after the write ends the script's input. The trailing empty string gives
        // the last command its newline.
        try (OutputStream stdin = game.getOutputStream()) {
            // Script order matters. The first die is the one ExtraLife cancels and the second is a
            // real death. The repeated where, use 5 64 5 and bed list lines are told apart by
            // their nth index in after.
            stdin.write(String.join("\n",
                    "click Disabled", "join Steve", "bed 5 64 5 red north", "use 5 64 5",
                    "die",
                    "bed 10 64 10 blue north", "use 10 64 10", "use 5 64 5 sneak", "where", "key escape",
                    "die", "respawn", "click Red Bed", "click Respawn", "where",
                    "/respawnpoints bed list", "break 5 64 4", "/respawnpoints bed list", "").getBytes(StandardCharsets.UTF_8));
        }
        // Reads until the child closes its output stream, so start does not return before the
        // whole script has run.
        out = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        game.waitFor();
    }

    /** What the console printed for the nth time the line was given (from 1). */
    private static String after(String line, int nth) {
        // Splits at every line that begins with the prompt "> ", so each part starts with the
        // command line followed by what it printed.
        String[] parts = out.split("(?m)^> ");
        for (String part : parts) {
            // A part matches only when its first line is exactly the command. For example, "use 5
            // 64 5" plus the newline does not match the part for "use 5 64 5 sneak". nth counts
            // down, so after("where", 2) skips the first where's part and returns the second.
            if (part.startsWith(line + "\n") && --nth == 0) return part;
        }
        // Also thrown when the line occurs fewer than nth times.
        throw new AssertionError("no output for " + line + "\n" + out);
    }

    @Test
    void theReadmeScenarioRunsOnTheNeoForgeJar() {
        assertTrue(out.contains("on NeoForge in production"), out);
        assertTrue(after("use 5 64 5", 1).contains("Respawn point set"), out);
        // Sneak-use on the bound red bed: the client opens the rename screen and the server
        // consumes the use, so the vanilla spawn stays at the blue bed.
        assertTrue(after("use 5 64 5 sneak", 1).contains("[screen] RenamePointScreen"), out);
        // The vanilla spawn is still at the blue bed, bound at 10 64 9.
        assertTrue(after("where", 1).contains("respawn minecraft:overworld 10 64 9"), out);
        assertTrue(after("respawn", 1).contains("[screen] RespawnSelectScreen"), out);
        // After Red Bed is chosen in the selector, Steve stands at 4.50 64.00 3.50 and not at the
        // blue bed.
        assertTrue(after("where", 2).contains("Steve in minecraft:overworld at 4.50 64.00 3.50"), out);
        assertTrue(after("/respawnpoints bed list", 1).contains("Red Bed (BED) in minecraft:overworld at 5 64 4"), out);
        String unbound = after("/respawnpoints bed list", 2);
        // Breaking the block at 5 64 4 unbinds Red Bed, while Blue Bed stays listed.
        assertFalse(unbound.contains("Red Bed"), out);
        assertTrue(unbound.contains("Blue Bed"), out);
    }

    @Test
    void aDeathAnotherModCancelledIsNotRecorded() {
        String first = after("die", 1);
        // Printed by the LOWEST listener: the event was cancelled, and hasPendingOffer returned
        // false for Steve.
        assertTrue(first.contains("[extralife] Steve saved; death offer recorded: false"), out);
        // No death message is shown for the cancelled death.
        assertFalse(first.contains("Steve died"), out);
        assertTrue(after("die", 2).contains("[system] Steve died"), out);
    }

    /** Another NeoForge mod: the first death of each player is cancelled (an extra life). */
    @Mod("extralife")
    public static class ExtraLife {
        public ExtraLife(IEventBus modBus) {
            // Ids of players whose extra life is spent, keyed by the entity's method_5667 value.
            // add returns true only the first time for an id, so only that first death is
            // cancelled.
            Set<UUID> used = new HashSet<>();
            // HIGHEST runs ahead of normal-priority listeners, so the cancel is in place before
            // they see the event.
            NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, (LivingDeathEvent e) -> {
                if (used.add(e.getEntity().method_5667())) e.setCanceled(true);
            });
            // The true argument lets this listener receive cancelled events as well, and LOWEST
            // runs it after the others, so it sees the final state.
            NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, (LivingDeathEvent e) -> {
                // Only class_3222 entities are reported, which is the type passed to
                // hasPendingOffer.
                if (e.isCanceled() && e.getEntity() instanceof class_3222 sp) {
                    System.out.println("[extralife] " + sp.method_5820() + " saved; death offer recorded: "
                            + DeathManager.hasPendingOffer(sp));
                }
            });
        }
    }
}
