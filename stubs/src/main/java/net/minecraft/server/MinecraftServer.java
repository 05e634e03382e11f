// Stand-in for Minecraft's MinecraftServer: the levels of one world folder, its players, tasks, ticks, saving and respawning.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import host.Host;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import net.minecraft.class_1132;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3312;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.server.level.ServerPlayer;

public abstract class MinecraftServer implements Executor {
    private static MinecraftServer current;

    private final Path worldDir;
    private final Map<class_5321<class_1937>, class_3218> levels = new LinkedHashMap<>();
    private final class_3324 playerList;
    private final class_3312 profileCache;
    private final Deque<Runnable> tasks = new ArrayDeque<>();
    private class_2170 commands;

    protected MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        levels.put(class_1937.field_25179, new class_3218(this, class_1937.field_25179, worldDir));
        levels.put(class_1937.field_25180, new class_3218(this, class_1937.field_25180, worldDir.resolve("DIM-1")));
        levels.put(class_1937.field_25181, new class_3218(this, class_1937.field_25181, worldDir.resolve("DIM1")));
        this.playerList = new class_3324(method_3831().resolve("ops.json"));
        this.profileCache = new class_3312(method_3831().resolve("usercache.json"));
    }

    /** The running server, or null. */
    public static MinecraftServer hostCurrent() { return current; }

    /** Starts a server on a world folder: levels, saved data, commands, then the loader's starting event. */
    public static MinecraftServer hostStart(Path worldDir) throws IOException {
        if (current != null) throw new IllegalStateException("A server is already running");
        Files.createDirectories(worldDir.resolve("playerdata"));
        MinecraftServer server = new class_1132(worldDir);
        current = server;
        server.commands = new class_2170();
        Host.loader.registerCommands(server.commands.method_9235());
        Host.loader.serverStarting(server);
        return server;
    }

    /** Every player leaves, then the world is saved and the server is gone. */
    public void hostStop() {
        for (class_3222 p : new ArrayList<>(playerList.method_14571())) hostLeave(p);
        hostSave();
        if (current == this) current = null;
    }

    /** Saves the online players, the chunks and the saved data. */
    public void hostSave() {
        for (class_3222 p : playerList.method_14571()) savePlayer(p);
        for (class_3218 level : levels.values()) level.hostSave();
    }

    /** One tick: queued work, then the server's tasks, chunk upkeep, then the loader's end-of-tick event. */
    public void hostTick() {
        Host.drainServer();
        hostRunTasks();
        for (class_3218 level : levels.values()) level.hostTick();
        Host.loader.serverTickEnd(this);
    }

    /** Runs the tasks handed to execute, including any they add. */
    public void hostRunTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    /** execute: runs the task on the server's next round of tasks. */
    @Override public void execute(Runnable task) { tasks.add(task); }

    /** A player joins by name (offline id): saved data or the world spawn, usercache.json, the loader's join event. */
    public class_3222 hostJoin(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        if (playerList.method_14602(profile.getId()) != null) throw new IllegalStateException(name + " is already online");
        profileCache.method_14508(profile);
        class_3218 overworld = method_30002();
        class_3222 player = new class_3222(this, overworld, profile);
        class_2487 tag = loadPlayer(profile.getId());
        if (tag != null) {
            player.method_5651(tag);
        } else {
            class_2338 spawn = player.method_14245(overworld, overworld.method_43126());
            player.hostMove(overworld, spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5, 0.0F, 0.0F);
        }
        player.field_13987 = new class_3244(this, player);
        player.method_51469().hostLoadAround(player.method_23317(), player.method_23321());
        playerList.method_43514(class_2561.method_43469("multiplayer.player.joined", name), false);
        playerList.hostAdd(player);
        Host.loader.playerJoined(player);
        return player;
    }

    /** A player leaves: the loader's leave event, then the player is saved and removed. */
    public void hostLeave(class_3222 player) {
        Host.loader.playerLeft(player);
        savePlayer(player);
        playerList.hostRemove(player);
        playerList.method_43514(class_2561.method_43469("multiplayer.player.left", player.method_5820()), false);
    }

    /** The vanilla respawn of a dead player: bed, anchor or forced position through method_60588, else the world spawn. */
    public void hostRespawn(class_3222 player) {
        class_2338 pos = player.method_26280();
        class_3218 level = method_3847(player.method_26281());
        Optional<ServerPlayer.RespawnPosAngle> spot = level != null && pos != null
                ? class_3222.method_60588(level, pos, player.method_30631(), player.method_26282(), true)
                : Optional.empty();
        player.method_6033(20.0F);
        if (spot.isPresent()) {
            class_243 v = spot.get().position();
            player.method_48105(level, v.field_1352, v.field_1351, v.field_1350, Set.of(), spot.get().yaw(), 0.0F);
        } else {
            if (pos != null) player.method_43496(class_2561.method_43471("block.minecraft.spawn.not_valid"));
            class_3218 overworld = method_30002();
            class_2338 spawn = player.method_14245(overworld, overworld.method_43126());
            player.method_48105(overworld, spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5, Set.of(), 0.0F, 0.0F);
        }
        hostToClient(player, class_310::hostRespawned);
    }

    /** Like a packet to the player's client: runs on the local client's next tick when it plays as that player. */
    public static void hostToClient(class_3222 player, Consumer<class_310> action) {
        Host.runOnClient(() -> {
            class_310 client = class_310.method_1551();
            if (client.field_1724 != null && client.field_1724.method_5667().equals(player.method_5667())) action.accept(client);
        });
    }

    private Path playerFile(UUID id) { return method_27050(class_5218.field_24182).resolve(id + ".dat"); }

    private void savePlayer(class_3222 player) {
        try {
            Path file = playerFile(player.method_5667());
            Files.createDirectories(file.getParent());
            Path tmp = Files.createTempFile(file.getParent(), player.method_5667() + "-", ".tmp");
            class_2507.method_30614(player.method_5647(new class_2487()), tmp);
            if (Files.exists(file)) Files.copy(file, file.resolveSibling(file.getFileName() + "_old"), StandardCopyOption.REPLACE_EXISTING);
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (Exception e) {
            System.err.println("Failed to save player data for " + player.method_5820() + ": " + e);
        }
    }

    private class_2487 loadPlayer(UUID id) {
        Path file = playerFile(id);
        for (Path f : new Path[] {file, file.resolveSibling(file.getFileName() + "_old")}) {
            if (!Files.isRegularFile(f)) continue;
            try {
                return class_2507.method_30613(f, class_2505.method_53898());
            } catch (Exception e) {
                System.err.println("Failed to load player data " + f + ": " + e);
            }
        }
        return null;
    }

    public Path hostWorldDir() { return worldDir; }

    /** getLevel / overworld */
    public class_3218 method_3847(class_5321<class_1937> key) { return levels.get(key); }
    public class_3218 method_30002() { return levels.get(class_1937.field_25179); }

    /** getPlayerList / getProfileCache / getCommands */
    public class_3324 method_3760() { return playerList; }
    public class_3312 method_3793() { return profileCache; }
    public class_2170 method_3734() { return commands; }

    /** getServerDirectory: the game folder. */
    public Path method_3831() { return Host.gameDir; }

    /** getWorldPath(resource) */
    public Path method_27050(class_5218 resource) { return worldDir.resolve(resource.method_27423()); }

    /** isHardcore: the host's --hardcore world */
    public boolean method_3754() { return Host.hardcore; }

    /** getProfilePermissions: the operator level of a player. */
    public int method_3835(GameProfile profile) { return playerList.hostOpLevel(profile.getId()); }
}
