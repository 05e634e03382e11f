package com.obvivik.respawnpoints;

import com.obvivik.respawnpoints.client.PendingRespawn;
import com.obvivik.respawnpoints.client.screen.MapChoiceScreen;
import com.obvivik.respawnpoints.model.RespawnEntry;

import host.Host;
import host.Main;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_310;

/**
 * Drives the stand-in host in this JVM as its console does: the mod is loaded through its loader
 * entrypoints, with its mixins applied by the agent Surefire starts the JVM with. Each test class
 * runs in its own JVM.
 */
public final class HostConsole {

    private static Path gameDir;

    private HostConsole() {}

    /** Boots the host once per JVM in a fresh game folder, reporting the given mods as installed. */
    public static synchronized Path boot(String... mods) {
        if (gameDir != null) return gameDir;
        try {
            gameDir = Files.createTempDirectory("respawnpoints-host");
            Host.gameDir = gameDir;
            Host.MODS.addAll(Arrays.asList(mods));
            capture(() -> Main.boot(null));
            return gameDir;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Boots (if needed) and chooses "Disabled" on the forced map choice screen. */
    public static Path bootWithoutMap() {
        Path dir = boot();
        if (class_310.method_1551().field_1755 instanceof MapChoiceScreen) run("click Disabled");
        return dir;
    }

    /** The client's player leaves the world, when one is in it. */
    public static void leave() {
        var player = class_310.method_1551().field_1724;
        if (player != null) run("leave " + player.method_5820());
    }

    /** The id `/respawnpoints bed list` shows for the client's player's named point. */
    public static String pointId(String name) {
        String list = run("/respawnpoints bed list");
        Matcher m = Pattern.compile(Pattern.quote(name) + " \\(.*? ([0-9a-f-]{36})").matcher(list);
        if (!m.find()) throw new AssertionError("no point named " + name + " in\n" + list);
        return m.group(1);
    }

    /** The client's last offered entry with this name. */
    public static RespawnEntry entry(String name) {
        return PendingRespawn.entries().stream().filter(e -> e.name().equals(name)).findFirst().orElseThrow();
    }

    /** Runs console lines and returns everything printed while they ran. */
    public static String run(String... lines) {
        return capture(() -> {
            for (String line : lines) {
                Host.print("> " + line);
                Main.run(line);
            }
        });
    }

    private interface Action { void run() throws IOException; }

    private static String capture(Action action) {
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            System.setOut(old);
        }
        String out = bytes.toString(StandardCharsets.UTF_8);
        old.print(out);
        return out;
    }
}
