/*
 * Builds the /respawnpoints command tree and implements every handler behind it: shared warps, a
 * player's own bound beds and spawn entry, level-2 admin tools for listing, inspecting,
 * teleporting, binding, unbinding and cooldown editing, and a debug inspect mode. register wires
 * literal and argument nodes whose executes lambdas call the private handlers below. Each handler
 * returns 0 after reporting an error, and 1 or a row count on success. Admin commands that accept
 * offline names first go through resolvePlayerTarget, then check again by UUID whether the player
 * is online. That choice decides whether live PlayerRespawnData or stored OfflinePlayerData is
 * read and written. Changes players can see are followed by DeathManager.pushUpdate for the
 * affected online players.
 */
package com.obvivik.respawnpoints.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.obvivik.respawnpoints.util.Limits;
import com.obvivik.respawnpoints.util.Slugs;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2186;
import net.minecraft.class_2338;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.class_5250;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public final class RespawnCommands {
    /**
     * Upper bound on names sent by offlinePlayerNameSuggestions. The cap is shared by both of its
     * passes and counts only names actually suggested, so skipped or filtered entries do not use
     * it up.
     */
    private static final int OFFLINE_SUGGEST_CAP = 50;
    private RespawnCommands() {}

    /**
     * Attaches every branch to the root literal before the single dispatcher.register call at the
     * end. The warp, admin and debug branches carry a level-2 requires check, which gates all of
     * their children. The bed and spawn branches are open to any source, but their handlers reject
     * non-player sources through requirePlayer.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        var root = class_2170.method_9247("respawnpoints");

        // /respawnpoints warp (op level 2, destinations shared by all players)
        var warp = class_2170.<class_2168>method_9247("warp").requires(s -> s.method_9259(2));
        // The greedy string consumes the rest of the input, so a warp name may contain spaces. The
        // symbol passed to addWarp is always the empty string here.
        warp.then(class_2170.method_9247("add")
            .then(class_2170.method_9244("name", StringArgumentType.greedyString())
                .executes(ctx -> addWarp(ctx.getSource(),
                    StringArgumentType.getString(ctx, "name"), ""))));
        // word() accepts a single unquoted token. Warp ids therefore have to be typed without
        // quotes, and warpIdSuggestions offers them as stored.
        warp.then(class_2170.method_9247("del")
            .then(class_2170.method_9244("id", StringArgumentType.word())
                .suggests(warpIdSuggestions())
                .executes(ctx -> delWarp(ctx.getSource(),
                    StringArgumentType.getString(ctx, "id")))));
        warp.then(class_2170.method_9247("list")
            .executes(ctx -> listWarps(ctx.getSource())));
        root.then(warp);

        // /respawnpoints bed (your own bound beds)
        var bed = class_2170.<class_2168>method_9247("bed");
        bed.then(class_2170.method_9247("list")
            .executes(ctx -> listBeds(ctx.getSource())));
        // string() accepts either a plain token or a quoted string. Bed ids are UUID text, whose
        // letters, digits and hyphens need no quotes. The "default" and "custom" literals split a
        // reset from a rename with a greedy new name.
        bed.then(class_2170.method_9247("rename")
            .then(class_2170.method_9244("id", StringArgumentType.string())
                .suggests(ownBedIdSuggestions())
                .then(class_2170.method_9247("default")
                    .executes(ctx -> resetBedName(ctx.getSource(),
                        StringArgumentType.getString(ctx, "id"))))
                .then(class_2170.method_9247("custom")
                    .then(class_2170.method_9244("name", StringArgumentType.greedyString())
                        .executes(ctx -> renameBed(ctx.getSource(),
                            StringArgumentType.getString(ctx, "id"),
                            StringArgumentType.getString(ctx, "name")))))));
        // Removal goes through the same ownership check as renaming, in removeBed via
        // requireBoundRecord.
        bed.then(class_2170.method_9247("remove")
            .then(class_2170.method_9244("id", StringArgumentType.string())
                .suggests(ownBedIdSuggestions())
                .executes(ctx -> removeBed(ctx.getSource(),
                    StringArgumentType.getString(ctx, "id")))));
        // block and unblock only arm a mode in DeathManager and print a hint. The actual blocking
        // is carried out by DeathManager, not by this command.
        bed.then(class_2170.method_9247("block")
            .executes(ctx -> armBlock(ctx.getSource())));
        bed.then(class_2170.method_9247("unblock")
            .executes(ctx -> armUnblock(ctx.getSource())));
        bed.then(class_2170.method_9247("blocked")
            .executes(ctx -> listBlocked(ctx.getSource())));
        root.then(bed);

        // The requires check on this literal covers every admin subcommand attached below,
        // including the nested player branch.
        var admin = class_2170.<class_2168>method_9247("admin").requires(s -> s.method_9259(2));
        admin.then(class_2170.method_9247("list")
            .executes(ctx -> adminList(ctx.getSource())));
        admin.then(class_2170.method_9247("reload")
            .executes(ctx -> adminReload(ctx.getSource())));
        // Each offline-capable admin command has two forms. The first takes a player through the
        // class_2186 argument type and reads it back with class_2186.method_9315. The "offline"
        // form takes a raw string, which is later resolved by resolvePlayerTarget.
        admin.then(class_2170.method_9247("beds")
            .then(class_2170.method_9244("player", class_2186.method_9305())
                .executes(ctx -> adminBeds(ctx.getSource(),
                    class_2186.method_9315(ctx, "player"))))
            .then(class_2170.method_9247("offline")
                .then(class_2170.method_9244("player", StringArgumentType.string())
                    .suggests(offlinePlayerNameSuggestions())
                    .executes(ctx -> adminBeds(ctx.getSource(),
                        StringArgumentType.getString(ctx, "player"))))));
        admin.then(class_2170.method_9247("bedinfo")
            .then(class_2170.method_9244("id", StringArgumentType.string())
                .suggests(allBedIdSuggestions())
                .executes(ctx -> adminBedInfo(ctx.getSource(),
                    StringArgumentType.getString(ctx, "id")))));
        // The id form accepts "spawn", a registry UUID or "warp:<id>". Because ':' is not allowed
        // in an unquoted Brigadier string, the prefixed form must be quoted. The separate "warp
        // <warpId>" form avoids the prefix.
        admin.then(class_2170.method_9247("tp")
            .then(class_2170.method_9244("id", StringArgumentType.string())
                .suggests(allPointIdSuggestions())
                .executes(ctx -> adminTp(ctx.getSource(),
                    StringArgumentType.getString(ctx, "id"))))
            .then(class_2170.method_9247("warp")
                .then(class_2170.method_9244("warpId", StringArgumentType.string())
                    .suggests(warpIdSuggestions())
                    .executes(ctx -> adminTpWarp(ctx.getSource(),
                        StringArgumentType.getString(ctx, "warpId"))))));
        // unbind and bind share one shape: id, then either an online player argument or "offline
        // <name>".
        admin.then(class_2170.method_9247("unbind")
            .then(class_2170.method_9244("id", StringArgumentType.string())
                .suggests(allBedIdSuggestions())
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .executes(ctx -> adminUnbind(ctx.getSource(),
                        StringArgumentType.getString(ctx, "id"),
                        class_2186.method_9315(ctx, "player"))))
                .then(class_2170.method_9247("offline")
                    .then(class_2170.method_9244("player", StringArgumentType.string())
                        .suggests(offlinePlayerNameSuggestions())
                        .executes(ctx -> adminUnbind(ctx.getSource(),
                            StringArgumentType.getString(ctx, "id"),
                            StringArgumentType.getString(ctx, "player")))))));
        admin.then(class_2170.method_9247("bind")
            .then(class_2170.method_9244("id", StringArgumentType.string())
                .suggests(allBedIdSuggestions())
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .executes(ctx -> adminBind(ctx.getSource(),
                        StringArgumentType.getString(ctx, "id"),
                        class_2186.method_9315(ctx, "player"))))
                .then(class_2170.method_9247("offline")
                    .then(class_2170.method_9244("player", StringArgumentType.string())
                        .suggests(offlinePlayerNameSuggestions())
                        .executes(ctx -> adminBind(ctx.getSource(),
                            StringArgumentType.getString(ctx, "id"),
                            StringArgumentType.getString(ctx, "player")))))));
        // Both player forms end in the same cooldown subtree. The flag given to cooldownSub has to
        // match how the parent node defines "player", because the executes lambdas read that
        // argument back either as a string or through class_2186.
        var playerCmd = class_2170.<class_2168>method_9247("player");
        playerCmd.then(class_2170.method_9244("player", class_2186.method_9305())
            .then(cooldownSub(false)));
        playerCmd.then(class_2170.method_9247("offline")
            .then(class_2170.method_9244("player", StringArgumentType.string())
                .suggests(offlinePlayerNameSuggestions())
                .then(cooldownSub(true))));
        admin.then(playerCmd);
        root.then(admin);

        // /respawnpoints spawn
        var spawn = class_2170.<class_2168>method_9247("spawn");
        // The spawn subcommands edit only the executing player's own stored spawn entry. That is
        // why this branch has no level requirement.
        spawn.then(class_2170.method_9247("hide")
            .executes(ctx -> setSpawnHidden(ctx.getSource(), true)));
        spawn.then(class_2170.method_9247("show")
            .executes(ctx -> setSpawnHidden(ctx.getSource(), false)));
        var spawnRename = class_2170.<class_2168>method_9247("rename");
        spawnRename.then(class_2170.method_9247("default")
            .executes(ctx -> resetSpawnName(ctx.getSource())));
        spawnRename.then(class_2170.method_9247("custom")
            .then(class_2170.method_9244("name", StringArgumentType.greedyString())
                .executes(ctx -> renameSpawn(ctx.getSource(),
                    StringArgumentType.getString(ctx, "name")))));
        spawn.then(spawnRename);
        root.then(spawn);

        // /respawnpoints debug
        var debug = class_2170.<class_2168>method_9247("debug").requires(s -> s.method_9259(2));
        // armInspect arms an inspect mode in DeathManager for the executing player. Like block and
        // unblock, the command itself only prints a hint.
        debug.then(class_2170.method_9247("inspect")
            .executes(ctx -> armInspect(ctx.getSource())));
        root.then(debug);

        // Registering the root last means the dispatcher receives the fully built tree in one
        // call.
        dispatcher.register(root);
    }

    /**
     * Offers the id of every stored warp. A source without a server yields no suggestions instead
     * of failing.
     */
    private static SuggestionProvider<class_2168> warpIdSuggestions() {
        return suggestIds(ctx -> {
            MinecraftServer server = ctx.getSource().method_9211();
            if (server == null) {
                return List.of();
            }
            return WarpStorage.get(server.method_30002()).all().stream().map(WarpPoint::id).toList();
        });
    }

    /**
     * Every translation argument is turned into a text component. Existing components pass through
     * unchanged, and any other value becomes literal text of String.valueOf, so numbers and null
     * print as "null" or their digits. The wrapped array is then handed to class_2561.method_43469
     * with the key.
     */
    static class_5250 tr(String key, Object... args) {
        Object[] wrapped = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            wrapped[i] = args[i] instanceof class_2561 component ? component : class_2561.method_43470(String.valueOf(args[i]));
        }
        return class_2561.method_43469(key, wrapped);
    }

    /**
     * Produces the clickable id text appended to list rows and bed info cards. Its click action
     * carries the raw id string, and its hover shows the text for respawnpoints.cmd.copy.
     */
    static class_5250 copyId(String id) {
        return class_2561.method_43470(id)
            .method_27694(s -> s.method_10977(class_124.field_1080)
                .method_30938(true)
                .method_10958(new class_2558(class_2558.class_2559.field_21462, id))
                .method_10949(new class_2568(class_2568.class_5247.field_24342,
                    tr("respawnpoints.cmd.copy"))));
    }

    /**
     * Validation runs in order: the trimmed length must fall between 1 and Limits.MAX_NAME, then
     * no existing warp name may match under Slugs.equalsTrimmedIgnoreCase. Only then is the warp
     * stored at the source's block position and dimension. Every online player is then pushed an
     * update, because warps are shared by all players.
     */
    private static int addWarp(class_2168 src, String name, String symbol) {
        MinecraftServer server = src.method_9211();
        String clean = name.trim();
        if (clean.isEmpty() || clean.length() > Limits.MAX_NAME) {
            src.method_9213(tr("respawnpoints.cmd.name_1_32"));
            return 0;
        }
        // The duplicate check reports the stored spelling of the clashing name rather than the
        // typed one.
        for (WarpPoint existing : WarpStorage.get(server.method_30002()).all()) {
            if (Slugs.equalsTrimmedIgnoreCase(existing.name(), clean)) {
                src.method_9213(tr("respawnpoints.cmd.warp_dup", existing.name()));
                return 0;
            }
        }
        // The source position is turned into a block position. The dimension is kept as the world
        // key's id string, which adminTp and adminTpWarp later parse back into a world key.
        class_2338 pos = class_2338.method_49638(src.method_9222());
        String dim = src.method_9225().method_27983().method_29177().toString();
        WarpPoint warp = WarpStorage.get(server.method_30002()).add(clean, symbol, dim, pos);
        // The feedback flag is true here, as with the other admin changes. Listings and a player's
        // edits to their own entries pass false.
        src.method_9226(() -> tr("respawnpoints.cmd.warp_added", warp.name(), warp.id(), dim,
            pos.method_10263(), pos.method_10264(), pos.method_10260()), true);
        // All online players receive the update, not only the source, since every client's list of
        // warps changes.
        for (class_3222 online : server.method_3760().method_14571()) {
            DeathManager.pushUpdate(online);
        }
        return 1;
    }

    /**
     * The pushes happen only when remove reports an existing entry. An unknown id just produces
     * the error and returns 0.
     */
    private static int delWarp(class_2168 src, String id) {
        if (WarpStorage.get(src.method_9211().method_30002()).remove(id)) {
            src.method_9226(() -> tr("respawnpoints.cmd.warp_removed", id), true);
            for (class_3222 online : src.method_9211().method_3760().method_14571()) {
                DeathManager.pushUpdate(online);
            }
            return 1;
        }
        src.method_9213(tr("respawnpoints.cmd.unknown_warp", id));
        return 0;
    }

    /**
     * An empty list counts as success and returns 1. Otherwise the return value is the number of
     * warps shown.
     */
    private static int listWarps(class_2168 src) {
        List<WarpPoint> warps = WarpStorage.get(src.method_9211().method_30002()).all();
        if (warps.isEmpty()) {
            src.method_9226(() -> tr("respawnpoints.cmd.no_warps"), false);
            return 1;
        }
        for (WarpPoint w : warps) {
            // Each row is built before the feedback call, so the lambda only captures the finished
            // component.
            class_2561 row = tr("respawnpoints.cmd.warp_row", w.name(), w.dimension(),
                w.pos().method_10263(), w.pos().method_10264(), w.pos().method_10260())
                .method_10852(copyId(w.id()));
            src.method_9226(() -> row, false);
        }
        return warps.size();
    }

    /**
     * Returns the executing entity when it is a server player. Otherwise it reports only_players
     * and returns null, and every caller must stop and return 0 on null. Console and non-player
     * sources always take the null path.
     */
    private static class_3222 requirePlayer(class_2168 src) {
        if (src.method_9228() instanceof class_3222 player) {
            return player;
        }
        src.method_9213(tr("respawnpoints.cmd.only_players"));
        return null;
    }

    /**
     * Suggests only the SpawnRegistry records returned by allForPlayer for the executing player's
     * UUID. A non-player source gets an empty list.
     */
    private static SuggestionProvider<class_2168> ownBedIdSuggestions() {
        return suggestIds(ctx -> {
            class_1297 entity = ctx.getSource().method_9228();
            if (entity instanceof class_3222 player) {
                return SpawnRegistry.get(player.field_13995.method_30002())
                    .allForPlayer(player.method_5667()).stream()
                    .map(r -> r.id().toString()).toList();
            }
            return List.of();
        });
    }

    /**
     * Unlike ownBedIdSuggestions, this lists every record in the registry regardless of who is
     * bound. It serves admin commands that act on any bed.
     */
    private static SuggestionProvider<class_2168> allBedIdSuggestions() {
        return suggestIds(ctx -> {
            MinecraftServer server = ctx.getSource().method_9211();
            if (server == null) {
                return List.of();
            }
            return SpawnRegistry.get(server.method_30002()).all().stream()
                .map(r -> r.id().toString()).toList();
        });
    }

    /**
     * "spawn" is listed first, followed by each registry record id. These match the plain-id
     * branches that adminTp accepts.
     */
    private static SuggestionProvider<class_2168> allPointIdSuggestions() {
        return suggestIds(ctx -> {
            MinecraftServer server = ctx.getSource().method_9211();
            if (server == null) {
                return List.of();
            }
            List<String> ids = new ArrayList<>();
            ids.add("spawn");
            for (SpawnRegistry.SpawnPointRecord r : SpawnRegistry.get(server.method_30002()).all()) {
                ids.add(r.id().toString());
            }
            return ids;
        });
    }

    /**
     * Adapts an id-producing function into a suggestion provider. The list is computed each time
     * suggestions are requested and is handed, as a stream, to class_2172.method_9264 together
     * with the builder.
     */
    private static SuggestionProvider<class_2168> suggestIds(Function<CommandContext<class_2168>, List<String>> ids) {
        return (ctx, b) -> class_2172.method_9264(ids.apply(ctx).stream(), b);
    }

    /**
     * Builds the ids accepted by the cooldown commands. It starts with the fixed neardeath and
     * spawn ids, adds the target player's point ids and cooldown keys, and finishes with one
     * "warp:<id>" per warp. Any failure to read the player argument, such as while it is still
     * being typed, is swallowed. In that case only the fixed ids and warps are offered.
     */
    private static SuggestionProvider<class_2168> cooldownIdSuggestions(boolean offline) {
        return (ctx, b) -> {
            MinecraftServer server = ctx.getSource().method_9211();
            if (server == null) {
                return b.buildFuture();
            }
            // The LinkedHashSet keeps insertion order and drops repeats. A cooldown key that
            // equals a point id, for example, is suggested only once.
            Set<String> ids = new LinkedHashSet<>();
            ids.add("neardeath");
            ids.add("spawn");
            UUID uuid = null;
            if (offline) {
                // For an unknown name, resolvePlayerTarget returns a target with a null uuid,
                // which leaves uuid null here. A missing argument throws and is caught the same
                // way.
                try {
                    uuid = resolvePlayerTarget(ctx.getSource(),
                        StringArgumentType.getString(ctx, "player")).uuid();
                } catch (Exception ignored) {
                }
            } else {
                try {
                    uuid = class_2186.method_9315(ctx, "player").method_5667();
                } catch (Exception ignored) {
                }
            }
            if (uuid != null) {
                // An online target's points and cooldowns come from live data. An offline target's
                // points come from the stored snapshots instead.
                class_3222 online = server.method_3760().method_14602(uuid);
                if (online != null) {
                    for (PlayerRespawnData.PointSnapshot p : PlayerRespawnData.points(online)) {
                        ids.add(p.id());
                    }
                    ids.addAll(PlayerRespawnData.cooldowns(online).keySet());
                } else {
                    for (PlayerRespawnData.PointSnapshot p : OfflinePlayerData.readSnapshots(server, uuid)) {
                        ids.add(p.id());
                    }
                }
                // Stored cooldowns are added for online targets too. Keys present only on disk
                // still appear, and the set merges any overlap.
                ids.addAll(OfflinePlayerData.readCooldowns(server, uuid).keySet());
            }
            for (WarpPoint w : WarpStorage.get(server.method_30002()).all()) {
                ids.add("warp:" + w.id());
            }
            // string() rejects ':' and spaces in unquoted input. Such ids are therefore suggested
            // wrapped in double quotes, for example "warp:abc" becomes "\"warp:abc\"".
            for (String id : ids) {
                if (id.contains(":") || id.contains(" ")) {
                    b.suggest("\"" + id + "\"");
                } else {
                    b.suggest(id);
                }
            }
            return b.buildFuture();
        };
    }

    /**
     * Produces "cooldown <id> get|reset" and "cooldown <id> set|add|remove <seconds>", with
     * seconds at least 1. get and reset pass -1, which their branches never read. Each
     * enhanced-for variable op is effectively final, so each lambda keeps its own operation name.
     */
    private static LiteralArgumentBuilder<class_2168> cooldownSub(boolean offline) {
        var cooldown = class_2170.<class_2168>method_9247("cooldown");
        RequiredArgumentBuilder<class_2168, String> id = class_2170.method_9244("id", StringArgumentType.string())
            .suggests(cooldownIdSuggestions(offline));
        for (String op : List.of("get", "reset")) {
            id.then(class_2170.<class_2168>method_9247(op)
                .executes(ctx -> offline
                    ? adminPlayerCooldown(ctx.getSource(), StringArgumentType.getString(ctx, "player"),
                        StringArgumentType.getString(ctx, "id"), op, -1)
                    : adminPlayerCooldown(ctx.getSource(), class_2186.method_9315(ctx, "player"),
                        StringArgumentType.getString(ctx, "id"), op, -1)));
        }
        for (String op : List.of("set", "add", "remove")) {
            id.then(class_2170.<class_2168>method_9247(op)
                .then(class_2170.method_9244("seconds", IntegerArgumentType.integer(1))
                    .executes(ctx -> offline
                        ? adminPlayerCooldown(ctx.getSource(), StringArgumentType.getString(ctx, "player"),
                            StringArgumentType.getString(ctx, "id"), op, IntegerArgumentType.getInteger(ctx, "seconds"))
                        : adminPlayerCooldown(ctx.getSource(), class_2186.method_9315(ctx, "player"),
                            StringArgumentType.getString(ctx, "id"), op, IntegerArgumentType.getInteger(ctx, "seconds")))));
        }
        cooldown.then(id);
        return cooldown;
    }

    /**
     * Resolves an id to a registry record bound to this player. An unknown UUID, a record not
     * bound to the player and unparsable UUID text all give the same unknown_point error and a
     * null result. A player therefore cannot tell someone else's bed from a nonexistent one.
     */
    private static SpawnRegistry.SpawnPointRecord requireBoundRecord(class_2168 src, class_3222 player, String id) {
        try {
            SpawnRegistry.SpawnPointRecord record =
                SpawnRegistry.get(player.field_13995.method_30002()).byId(UUID.fromString(id));
            if (record == null || !record.boundPlayers().contains(player.method_5667())) {
                src.method_9213(tr("respawnpoints.cmd.unknown_point", id));
                return null;
            }
            return record;
        } catch (IllegalArgumentException e) {
            src.method_9213(tr("respawnpoints.cmd.unknown_point", id));
            return null;
        }
    }

    /**
     * The rows come from the player's own snapshots, not from the registry. The registry is passed
     * along only so sendBedRows can add anchor charges.
     */
    private static int listBeds(class_2168 src) {
        class_3222 player = requirePlayer(src);
        if (player == null) {
            return 0;
        }
        List<PlayerRespawnData.PointSnapshot> snapshots = PlayerRespawnData.points(player);
        if (snapshots.isEmpty()) {
            src.method_9226(() -> tr("respawnpoints.cmd.no_beds"), false);
            return 1;
        }
        SpawnRegistry registry = SpawnRegistry.get(player.field_13995.method_30002());
        return sendBedRows(src, registry, snapshots);
    }

    /**
     * The name is checked before ownership, so an empty or overlong name is rejected even for an
     * id the player does not own. The rename itself is left to DeathManager.onRename.
     */
    private static int renameBed(class_2168 src, String id, String name) {
        class_3222 player = requirePlayer(src);
        if (player == null) {
            return 0;
        }
        String clean = name.trim();
        if (clean.isEmpty() || clean.length() > Limits.MAX_NAME) {
            src.method_9213(tr("respawnpoints.cmd.name_1_32"));
            return 0;
        }
        if (requireBoundRecord(src, player, id) == null) {
            return 0;
        }
        DeathManager.onRename(player, id, clean);
        src.method_9226(() -> tr("respawnpoints.cmd.renamed", clean), false);
        return 1;
    }

    /**
     * Uses the same ownership check as renaming, then asks DeathManager to restore the default
     * name.
     */
    private static int resetBedName(class_2168 src, String id) {
        class_3222 player = requirePlayer(src);
        if (player == null) {
            return 0;
        }
        if (requireBoundRecord(src, player, id) == null) {
            return 0;
        }
        DeathManager.onRenameReset(player, id);
        src.method_9226(() -> tr("respawnpoints.cmd.name_reset"), false);
        return 1;
    }

    /**
     * Ownership is confirmed here before DeathManager.onDelete runs, so only beds bound to the
     * executing player can be removed.
     */
    private static int removeBed(class_2168 src, String id) {
        class_3222 player = requirePlayer(src);
        if (player == null) {
            return 0;
        }
        if (requireBoundRecord(src, player, id) == null) {
            return 0;
        }
        DeathManager.onDelete(player, id);
        src.method_9226(() -> tr("respawnpoints.cmd.unbound"), false);
        return 1;
    }

    /**
     * Arms block mode for the executing player and returns 1 without touching any stored spot.
     */
    private static int armBlock(class_2168 src) {
        class_3222 player = requirePlayer(src);
        if (player == null) {
            return 0;
        }
        DeathManager.armBlock(player);
        src.method_9226(() -> tr("respawnpoints.cmd.block_hint"), false);
        return 1;
    }

    /**
     * The counterpart of armBlock: it arms unblock mode and prints its hint.
     */
    private static int armUnblock(class_2168 src) {
        class_3222 player = requirePlayer(src);
        if (player == null) {
            return 0;
        }
        DeathManager.armUnblock(player);
        src.method_9226(() -> tr("respawnpoints.cmd.unblock_hint"), false);
        return 1;
    }

    /**
     * Prints one row per blocked spot with its kind, dimension and coordinates. An empty list
     * succeeds with 1, otherwise the count is returned.
     */
    private static int listBlocked(class_2168 src) {
        class_3222 player = requirePlayer(src);
        if (player == null) {
            return 0;
        }
        List<PlayerRespawnData.BlockedSpot> blocked = PlayerRespawnData.blocked(player);
        if (blocked.isEmpty()) {
            src.method_9226(() -> tr("respawnpoints.cmd.no_blocked"), false);
            return 1;
        }
        for (PlayerRespawnData.BlockedSpot spot : blocked) {
            src.method_9226(() -> tr("respawnpoints.cmd.blocked_row", spot.kind(), spot.dimension(),
                spot.pos().method_10263(), spot.pos().method_10264(), spot.pos().method_10260()), false);
        }
        return blocked.size();
    }

    /**
     * Each row shows the record's kind, dimension id, coordinates, number of bound players and
     * charges, followed by the copyable id. The return value is the record count, or 1 when there
     * are none.
     */
    private static int adminList(class_2168 src) {
        List<SpawnRegistry.SpawnPointRecord> records =
            SpawnRegistry.get(src.method_9211().method_30002()).all();
        if (records.isEmpty()) {
            src.method_9226(() -> tr("respawnpoints.cmd.no_records"), false);
            return 1;
        }
        for (SpawnRegistry.SpawnPointRecord record : records) {
            class_2561 row = tr("respawnpoints.cmd.admin_row",
                record.kind(), record.pos().comp_2207().method_29177(),
                record.pos().comp_2208().method_10263(), record.pos().comp_2208().method_10264(),
                record.pos().comp_2208().method_10260(), record.boundPlayers().size(), record.charges())
                .method_10852(copyId(record.id().toString()));
            src.method_9226(() -> row, false);
        }
        return records.size();
    }

    /**
     * The online form reads the target's live snapshots and looks up anchor charges in the source
     * server's registry.
     */
    private static int adminBeds(class_2168 src, class_3222 target) {
        List<PlayerRespawnData.PointSnapshot> snapshots = PlayerRespawnData.points(target);
        if (snapshots.isEmpty()) {
            src.method_9226(() -> tr("respawnpoints.cmd.no_beds_of", target.method_5820()), false);
            return 1;
        }
        SpawnRegistry registry = SpawnRegistry.get(src.method_9211().method_30002());
        return sendBedRows(src, registry, snapshots);
    }

    /**
     * The offline form hands online targets to the overload above and reports unknown names. For a
     * known offline UUID it merges the stored snapshots with any registry records bound to that
     * UUID that have no snapshot. With stored {A} and bound {A, B}, for example, rows A (stored)
     * and B (built from the record) are shown.
     */
    private static int adminBeds(class_2168 src, String playerName) {
        MinecraftServer server = src.method_9211();
        PlayerTarget target = resolvePlayerTarget(src, playerName);
        if (target.online() != null) {
            return adminBeds(src, target.online());
        }
        if (!target.known()) {
            src.method_9213(tr("respawnpoints.cmd.unknown_player", playerName));
            return 0;
        }
        SpawnRegistry registry = SpawnRegistry.get(server.method_30002());
        List<PlayerRespawnData.PointSnapshot> snapshots =
            new ArrayList<>(OfflinePlayerData.readSnapshots(server, target.uuid()));
        // The have set holds every id already listed. It stops a record from being added twice,
        // whether it is already stored or already synthesized.
        Set<String> have = new HashSet<>();
        for (PlayerRespawnData.PointSnapshot p : snapshots) {
            have.add(p.id());
        }
        for (SpawnRegistry.SpawnPointRecord record : registry.allForPlayer(target.uuid())) {
            if (!have.contains(record.id().toString())) {
                // The synthesized snapshot takes its id, dimension, position, kind, default name
                // and color from the record, with an empty string in the name slot. sendBedRows
                // therefore shows the default name for it.
                snapshots.add(new PlayerRespawnData.PointSnapshot(record.id().toString(),
                    record.pos().comp_2207().method_29177().toString(), record.pos().comp_2208(),
                    record.kind(), record.defaultName(), record.color(), "", record.color()));
                have.add(record.id().toString());
            }
        }
        if (snapshots.isEmpty()) {
            src.method_9226(() -> tr("respawnpoints.cmd.no_beds_of",
                playerDisplayName(server, target.uuid())), false);
            return 1;
        }
        return sendBedRows(src, registry, snapshots);
    }

    /**
     * Each row uses the custom name, or the default name when the custom one is empty. Anchors get
     * a " charges=N" suffix looked up in the registry. Ids that are not valid UUIDs or are absent
     * from the registry get no suffix and are still listed. The return value is the number of
     * snapshots shown.
     */
    private static int sendBedRows(class_2168 src, SpawnRegistry registry,
                                   List<PlayerRespawnData.PointSnapshot> snapshots) {
        for (PlayerRespawnData.PointSnapshot p : snapshots) {
            String name = p.name().isEmpty() ? p.defaultName() : p.name();
            String extra = "";
            try {
                SpawnRegistry.SpawnPointRecord record =
                    registry.byId(UUID.fromString(p.id()));
                if (record != null && record.isAnchor()) {
                    extra = " charges=" + record.charges();
                }
            } catch (IllegalArgumentException ignored) {
            }
            class_2561 row = tr("respawnpoints.cmd.bed_row", name, p.kind(), p.dimension(),
                p.pos().method_10263(), p.pos().method_10264(), p.pos().method_10260(), extra)
                .method_10852(copyId(p.id()));
            src.method_9226(() -> row, false);
        }
        return snapshots.size();
    }

    /**
     * Prints the bed info card for any record, whoever is bound, and follows it with the row of
     * inspect buttons. Unparsable UUID text ends up in the same unknown_point error as a missing
     * record.
     */
    private static int adminBedInfo(class_2168 src, String id) {
        SpawnRegistry.SpawnPointRecord record = null;
        try {
            record = SpawnRegistry.get(src.method_9211().method_30002()).byId(UUID.fromString(id));
        } catch (IllegalArgumentException ignored) {
        }
        if (record == null) {
            src.method_9213(tr("respawnpoints.cmd.unknown_point", id));
            return 0;
        }
        for (class_2561 line : bedInfoCard(src.method_9211(), record)) {
            src.method_9226(() -> line, false);
        }
        src.method_9226(() -> inspectButtons(id), false);
        return 1;
    }

    /**
     * The card lists a title with kind, position and charges for anchors, then the copyable id,
     * then the bound count. After that comes either a single no-players line or one line per bound
     * player with an unbind button.
     */
    static List<class_2561> bedInfoCard(MinecraftServer server, SpawnRegistry.SpawnPointRecord record) {
        List<class_2561> lines = new ArrayList<>();
        String charges = record.isAnchor() ? " charges=" + record.charges() : "";
        lines.add(tr("respawnpoints.cmd.bedinfo_title",
            record.kind(), record.pos().comp_2207().method_29177(),
            record.pos().comp_2208().method_10263(), record.pos().comp_2208().method_10264(),
            record.pos().comp_2208().method_10260(), charges));
        lines.add(copyId(record.id().toString()));
        lines.add(tr("respawnpoints.cmd.bedinfo_bound", record.boundPlayers().size()));
        if (record.boundPlayers().isEmpty()) {
            lines.add(tr("respawnpoints.cmd.bedinfo_no_players"));
            return lines;
        }
        for (UUID uuid : record.boundPlayers()) {
            class_3222 online = server.method_3760().method_14602(uuid);
            if (online != null) {
                // An online player's unbind button runs the plain form with their current name.
                class_5250 line = class_2561.method_43470("- " + online.method_5820() + " ");
                line.method_10852(chatButton(tr("respawnpoints.cmd.bedinfo_unbind_hint"),
                    class_2558.class_2559.field_11750,
                    "/respawnpoints admin unbind " + record.id() + " " + online.method_5820(),
                    class_124.field_1061));
                lines.add(line);
            } else {
                // An offline player is labelled with playerDisplayName. The button command,
                // however, uses rawPlayerName, because the " (offline)" suffix would not resolve
                // in resolvePlayerTarget, while a profile name or bare UUID does.
                class_5250 line = class_2561.method_43470("- " + playerDisplayName(server, uuid) + " ");
                line.method_10852(chatButton(tr("respawnpoints.cmd.bedinfo_unbind_hint"),
                    class_2558.class_2559.field_11750,
                    "/respawnpoints admin unbind " + record.id() + " offline " + rawPlayerName(server, uuid),
                    class_124.field_1061));
                lines.add(line);
            }
        }
        return lines;
    }

    /**
     * Returns the profile name found for the UUID in the cache from server.method_3793. When there
     * is no cache or no entry, it returns the UUID string, which resolvePlayerTarget also accepts.
     */
    static String rawPlayerName(MinecraftServer server, UUID uuid) {
        if (server.method_3793() != null) {
            Optional<GameProfile> profile = server.method_3793().method_14512(uuid);
            if (profile.isPresent()) {
                return profile.get().getName();
            }
        }
        return uuid.toString();
    }

    /**
     * The first button uses the same click action as the unbind buttons in bedInfoCard and carries
     * the bedinfo command for this id. The bind and unbind buttons use field_11745 with command
     * text that ends in a space, leaving the player name to be appended.
     */
    static class_5250 inspectButtons(String id) {
        class_5250 row = class_2561.method_43473();
        row.method_10852(chatButton(tr("respawnpoints.cmd.inspect_players"),
            class_2558.class_2559.field_11750, "/respawnpoints admin bedinfo " + id,
            class_124.field_1060));
        // A literal space separates adjacent buttons.
        row.method_10852(class_2561.method_43470(" "));
        row.method_10852(chatButton(tr("respawnpoints.cmd.inspect_add"),
            class_2558.class_2559.field_11745, "/respawnpoints admin bind " + id + " ",
            class_124.field_1054));
        row.method_10852(class_2561.method_43470(" "));
        row.method_10852(chatButton(tr("respawnpoints.cmd.inspect_remove"),
            class_2558.class_2559.field_11745, "/respawnpoints admin unbind " + id + " ",
            class_124.field_1061));
        return row;
    }

    /**
     * Wraps the label in brackets, colors the whole button and attaches the click action with the
     * given command. The hover text repeats the label.
     */
    private static class_5250 chatButton(class_2561 label, class_2558.class_2559 action,
                                         String command, class_124 color) {
        return class_2561.method_43470("[").method_10852(label).method_27693("]")
            .method_27694(s -> s.method_10977(color).method_10958(new class_2558(action, command))
                .method_10949(new class_2568(class_2568.class_5247.field_24342, label)));
    }

    /**
     * Meant for messages: an online player's current name, otherwise the cached profile name plus
     * " (offline)", otherwise the UUID plus " (offline)". Because of the suffix, the offline
     * results cannot be fed back in as a command argument.
     */
    static String playerDisplayName(MinecraftServer server, UUID uuid) {
        class_3222 online = server.method_3760().method_14602(uuid);
        if (online != null) {
            return online.method_5820();
        }
        if (server.method_3793() != null) {
            Optional<GameProfile> profile = server.method_3793().method_14512(uuid);
            if (profile.isPresent()) {
                return profile.get().getName() + " (offline)";
            }
        }
        return uuid.toString() + " (offline)";
    }

    /**
     * Offers the profile name of each online player. The builder's remaining input is not used to
     * filter them here.
     */
    private static SuggestionProvider<class_2168> playerNameSuggestions() {
        return (ctx, b) -> {
            MinecraftServer server = ctx.getSource().method_9211();
            if (server != null) {
                for (class_3222 p : server.method_3760().method_14571()) {
                    b.suggest(p.method_7334().getName());
                }
            }
            return b.buildFuture();
        };
    }

    /**
     * Runs two passes that share the done set and the shown counter. Only names starting with the
     * typed text, compared in lower case, are kept. UUIDs already suggested and players currently
     * online are skipped. Once OFFLINE_SUGGEST_CAP names are shown, both passes stop, so 40 cache
     * matches leave room for at most 10 from the second pass.
     */
    private static SuggestionProvider<class_2168> offlinePlayerNameSuggestions() {
        return (ctx, b) -> {
            MinecraftServer server = ctx.getSource().method_9211();
            if (server == null) {
                return b.buildFuture();
            }
            // 1. username cache
            Set<UUID> done = new HashSet<>();
            int shown = 0;
            for (OfflinePlayerData.KnownPlayer known : OfflinePlayerData.readUsernameCache(server).values()) {
                if (shown >= OFFLINE_SUGGEST_CAP) {
                    break;
                }
                // The prefix test runs first, so done.add only records UUIDs whose names match.
                // The online check comes after done.add, so an online player's UUID is still
                // marked as handled.
                if (!known.name().toLowerCase(Locale.ROOT).startsWith(b.getRemainingLowerCase())
                        || !done.add(known.uuid()) || server.method_3760().method_14602(known.uuid()) != null) {
                    continue;
                }
                b.suggest(known.name());
                shown++;
            }
            // 2. players bound to beds and playerdata/*.dat files
            Set<UUID> extra = new LinkedHashSet<>();
            for (SpawnRegistry.SpawnPointRecord record : SpawnRegistry.get(server.method_30002()).all()) {
                extra.addAll(record.boundPlayers());
            }
            // Any failure to list the directory, such as it not existing, is ignored, leaving only
            // registry-bound players for this pass. Try-with-resources closes the directory
            // stream.
            try (Stream<Path> files = Files.list(server.method_27050(class_5218.field_24182))) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String name = file.getFileName().toString();
                    // Backup and temp files are skipped. For other names, removing the
                    // four-character ".dat" must leave text that UUID.fromString accepts, and
                    // anything else is silently dropped.
                    if (!name.endsWith(".dat") || name.endsWith(".bak.dat") || name.endsWith(".tmp.dat")) {
                        continue;
                    }
                    try {
                        extra.add(UUID.fromString(name.substring(0, name.length() - 4)));
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            } catch (Exception ignored) {
            }
            for (UUID uuid : extra) {
                if (shown >= OFFLINE_SUGGEST_CAP) {
                    break;
                }
                // When no cached profile exists, the raw name is the UUID text, so the prefix test
                // then runs against that text.
                String name = rawPlayerName(server, uuid);
                if (!name.toLowerCase(Locale.ROOT).startsWith(b.getRemainingLowerCase())
                        || !done.add(uuid) || server.method_3760().method_14602(uuid) != null) {
                    continue;
                }
                b.suggest(name);
                shown++;
            }
            return b.buildFuture();
        };
    }

    /**
     * online non-null always comes with its UUID. A null online with a set uuid means a known
     * offline player, and both null means the name could not be resolved.
     */
    private record PlayerTarget(class_3222 online, UUID uuid) {
        static PlayerTarget unknown() {
            return new PlayerTarget(null, null);
        }

        boolean known() {
            return online != null || uuid != null;
        }
    }

    // Any argument the player accepts: online name, exactly known offline name
    // (username_cache, matched case-insensitively in lower case), or raw UUID.
    private static PlayerTarget resolvePlayerTarget(class_2168 src, String playerName) {
        // Only current online names match at this step. A UUID string or an old cached name of a
        // player who is online right now falls through to a UUID-only target. Callers cover that
        // with their own online re-check by UUID.
        MinecraftServer server = src.method_9211();
        class_3222 online = server.method_3760().method_14566(playerName);
        if (online != null) {
            return new PlayerTarget(online, online.method_5667());
        }
        OfflinePlayerData.KnownPlayer known =
            OfflinePlayerData.readUsernameCache(server).get(playerName.toLowerCase(Locale.ROOT));
        // A UUID typed directly is accepted without checking that such a player ever joined.
        if (known != null) {
            return new PlayerTarget(null, known.uuid());
        }
        try {
            return new PlayerTarget(null, UUID.fromString(playerName));
        } catch (IllegalArgumentException ignored) {
            return PlayerTarget.unknown();
        }
    }

    /**
     * DeathManager.adminUnbind returning false covers both an unknown id and a player not bound to
     * it, hence the single combined error.
     */
    private static int adminUnbind(class_2168 src, String id, class_3222 target) {
        if (DeathManager.adminUnbind(target, id)) {
            src.method_9226(() -> tr("respawnpoints.cmd.unbound_admin", target.method_5820(), id), true);
            return 1;
        }
        src.method_9213(tr("respawnpoints.cmd.unknown_or_not_bound", id));
        return 0;
    }

    /**
     * After resolving the name, an online target is sent to the overload above. The re-check by
     * UUID also catches a typed UUID or cached name of a player who is online. Only a truly
     * offline UUID reaches DeathManager.adminUnbindOffline, which edits stored data.
     */
    private static int adminUnbind(class_2168 src, String id, String playerName) {
        MinecraftServer server = src.method_9211();
        PlayerTarget target = resolvePlayerTarget(src, playerName);
        if (target.online() != null) {
            return adminUnbind(src, id, target.online());
        }
        if (!target.known()) {
            src.method_9213(tr("respawnpoints.cmd.unknown_player", playerName));
            return 0;
        }
        class_3222 raced = server.method_3760().method_14602(target.uuid());
        if (raced != null) {
            return adminUnbind(src, id, raced); // player logged in meanwhile
        }
        if (DeathManager.adminUnbindOffline(server, target.uuid(), id)) {
            String name = playerDisplayName(server, target.uuid());
            src.method_9226(() -> tr("respawnpoints.cmd.unbound_admin", name, id), true);
            return 1;
        }
        src.method_9213(tr("respawnpoints.cmd.unknown_or_not_bound", id));
        return 0;
    }

    /**
     * Returns the record for pointId only when uuid is among its bound players. It reports nothing
     * itself, and invalid UUID text yields null just like a missing record.
     */
    private static SpawnRegistry.SpawnPointRecord boundRecord(
        MinecraftServer server, String pointId, UUID uuid) {
        try {
            SpawnRegistry.SpawnPointRecord record =
                SpawnRegistry.get(server.method_30002()).byId(UUID.fromString(pointId));
            if (record == null || !record.boundPlayers().contains(uuid)) {
                return null;
            }
            return record;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Being already bound is reported as feedback and returns 1, so the command counts as a
     * success rather than an error.
     */
    private static int alreadyBound(class_2168 src, String display, String id) {
        src.method_9226(() -> tr("respawnpoints.cmd.already_bound", display, id), false);
        return 1;
    }

    /**
     * When the player is already bound, ensureSnapshot runs before reporting so the player's data
     * matches the registry. Otherwise DeathManager.adminBind does the binding, and a false result
     * is reported as unknown_point.
     */
    private static int adminBind(class_2168 src, String id, class_3222 target) {
        SpawnRegistry.SpawnPointRecord existing =
            boundRecord(src.method_9211(), id, target.method_5667());
        if (existing != null) {
            DeathManager.ensureSnapshot(target, existing); // repair a missing snapshot
            return alreadyBound(src, target.method_5820(), id);
        }
        if (DeathManager.adminBind(target, id)) {
            src.method_9226(() -> tr("respawnpoints.cmd.bound_admin", target.method_5820(), id), true);
            return 1;
        }
        src.method_9213(tr("respawnpoints.cmd.unknown_point", id));
        return 0;
    }

    /**
     * Mirrors the online bind for stored data. For an existing binding it scans the stored
     * snapshots for the record id and upserts one only when absent, so a repeated bind leaves
     * stored data unchanged. A new binding goes to DeathManager.adminBindOffline.
     */
    private static int adminBind(class_2168 src, String id, String playerName) {
        MinecraftServer server = src.method_9211();
        PlayerTarget target = resolvePlayerTarget(src, playerName);
        if (target.online() != null) {
            return adminBind(src, id, target.online());
        }
        if (!target.known()) {
            src.method_9213(tr("respawnpoints.cmd.unknown_player", playerName));
            return 0;
        }
        class_3222 raced = server.method_3760().method_14602(target.uuid());
        if (raced != null) {
            return adminBind(src, id, raced); // player logged in meanwhile
        }
        SpawnRegistry.SpawnPointRecord existing = boundRecord(server, id, target.uuid());
        if (existing != null) {
            boolean has = false;
            for (PlayerRespawnData.PointSnapshot p
                : OfflinePlayerData.readSnapshots(server, target.uuid())) {
                if (p.id().equals(existing.id().toString())) {
                    has = true;
                    break;
                }
            }
            if (!has) {
                OfflinePlayerData.upsertSnapshot(server, target.uuid(), existing);
            }
            return alreadyBound(src, playerDisplayName(server, target.uuid()), id);
        }
        if (DeathManager.adminBindOffline(server, target.uuid(), id)) {
            String name = playerDisplayName(server, target.uuid());
            src.method_9226(() -> tr("respawnpoints.cmd.bound_admin", name, id), true);
            return 1;
        }
        src.method_9213(tr("respawnpoints.cmd.unknown_point", id));
        return 0;
    }

    /**
     * Rounds up to whole seconds and clamps negatives to zero. For example, 61500 ms gives
     * (61500+999)/1000 = 62, shown as "62s (1:02)". -500 gives 0 and -5000 gives -4, clamped to 0,
     * so both show "0s (0:00)".
     */
    private static String cooldownDisplay(long remainingMs) {
        long total = Math.max(0, (remainingMs + 999) / 1000);
        return total + "s (" + total / 60 + ":" + String.format("%02d", total % 60) + ")";
    }

    /**
     * Pushes an update only when method_5805 reports false and DeathManager holds a pending offer
     * for the target. A living player, or one without an offer, gets no push.
     */
    private static void pushIfDeadWithOffer(class_3222 target) {
        if (!target.method_5805() && DeathManager.hasPendingOffer(target)) {
            DeathManager.pushUpdate(target);
        }
    }

    /**
     * Cooldowns are absolute expiry times in epoch milliseconds, compared against now. seconds *
     * 1000L multiplies as long, so large second counts cannot overflow int. The default branch is
     * reached only by "reset", the one other operation cooldownSub defines.
     */
    private static int adminPlayerCooldown(class_2168 src, class_3222 target, String id, String op, int seconds) {
        long now = System.currentTimeMillis();
        String display = target.method_5820();
        switch (op) {
            case "get" -> {
                // Expired or missing entries give a non-positive remainder and are reported as
                // having no cooldown.
                long remaining = PlayerRespawnData.cooldownRemainingMs(target, id);
                if (remaining <= 0) {
                    src.method_9226(() -> tr("respawnpoints.cmd.cooldown_none", display, id), false);
                } else {
                    src.method_9226(() -> tr("respawnpoints.cmd.cooldown_get", display, id, cooldownDisplay(remaining)), false);
                }
                return 1;
            }
            case "set" -> {
                // set replaces any previous expiry. With 90 seconds it stores now + 90000 and
                // displays "90s (1:30)".
                PlayerRespawnData.setCooldown(target, id, now + seconds * 1000L);
                pushIfDeadWithOffer(target);
                src.method_9226(() -> tr("respawnpoints.cmd.cooldown_set", display, id, cooldownDisplay(seconds * 1000L)), true);
                return 1;
            }
            case "add" -> {
                Long cur = PlayerRespawnData.cooldowns(target).get(id);
                // add extends an active cooldown and starts fresh from now otherwise. For example,
                // 30 s left plus 20 gives now + 50000, shown as "50s (0:50)". An expired entry
                // plus 20 gives now + 20000.
                long base = cur != null && cur > now ? cur : now;
                PlayerRespawnData.setCooldown(target, id, base + seconds * 1000L);
                pushIfDeadWithOffer(target);
                src.method_9226(() -> tr("respawnpoints.cmd.cooldown_add", display, id, cooldownDisplay(base + seconds * 1000L - now)), true);
                return 1;
            }
            case "remove" -> {
                Long cur = PlayerRespawnData.cooldowns(target).get(id);
                // remove only shortens an active cooldown. If the result reaches now or earlier,
                // the entry is deleted and reported as a reset. For example, 30 s left minus 45
                // resets, while 30 s left minus 10 leaves "20s (0:20)".
                if (cur != null && cur > now) {
                    long next = cur - seconds * 1000L;
                    if (next <= now) {
                        PlayerRespawnData.removeCooldown(target, id);
                        pushIfDeadWithOffer(target);
                        src.method_9226(() -> tr("respawnpoints.cmd.cooldown_reset", display, id), true);
                        return 1;
                    }
                    PlayerRespawnData.setCooldown(target, id, next);
                    pushIfDeadWithOffer(target);
                    src.method_9226(() -> tr("respawnpoints.cmd.cooldown_remove", display, id, cooldownDisplay(next - now)), true);
                    return 1;
                }
                // no active cooldown, drop any expired entry anyway
                PlayerRespawnData.removeCooldown(target, id);
                // No push is sent here, since no active cooldown existed to change.
                src.method_9226(() -> tr("respawnpoints.cmd.cooldown_none", display, id), false);
                return 1;
            }
            default -> {
                // Deletes the entry whether or not it was active, then pushes and reports the
                // reset.
                PlayerRespawnData.removeCooldown(target, id);
                pushIfDeadWithOffer(target);
                src.method_9226(() -> tr("respawnpoints.cmd.cooldown_reset", display, id), true);
                return 1;
            }
        }
    }

    // Offline variant: edits cooldowns directly in the stored player data.
    private static int adminPlayerCooldown(class_2168 src, String playerName, String id, String op, int seconds) {
        // Resolution and the online re-check match adminUnbind. Unlike the online variant, every
        // write here can fail: writeCooldown returning false ends with cooldown_write_failed and
        // 0. No push is sent, since there is no live player to update.
        MinecraftServer server = src.method_9211();
        PlayerTarget target = resolvePlayerTarget(src, playerName);
        if (target.online() != null) {
            return adminPlayerCooldown(src, target.online(), id, op, seconds);
        }
        if (!target.known()) {
            src.method_9213(tr("respawnpoints.cmd.unknown_player", playerName));
            return 0;
        }
        class_3222 raced = server.method_3760().method_14602(target.uuid());
        if (raced != null) {
            return adminPlayerCooldown(src, raced, id, op, seconds);
        }
        String display = playerDisplayName(server, target.uuid());
        long now = System.currentTimeMillis();
        switch (op) {
            case "get" -> {
                // A missing entry defaults to 0, so now is subtracted from 0 and the negative
                // result is clamped to 0, reporting no cooldown.
                long remaining = Math.max(0,
                    OfflinePlayerData.readCooldowns(server, target.uuid()).getOrDefault(id, 0L) - now);
                if (remaining <= 0) {
                    src.method_9226(() -> tr("respawnpoints.cmd.cooldown_none", display, id), false);
                } else {
                    src.method_9226(() -> tr("respawnpoints.cmd.cooldown_get", display, id,
                        cooldownDisplay(remaining)), false);
                }
                return 1;
            }
            case "set" -> {
                if (!OfflinePlayerData.writeCooldown(server, target.uuid(), id, now + seconds * 1000L)) {
                    src.method_9213(tr("respawnpoints.cmd.cooldown_write_failed", display));
                    return 0;
                }
                src.method_9226(() -> tr("respawnpoints.cmd.cooldown_set", display, id,
                    cooldownDisplay(seconds * 1000L)), true);
                return 1;
            }
            case "add" -> {
                Long cur = OfflinePlayerData.readCooldowns(server, target.uuid()).get(id);
                // Same base rule as the online add: an active stored expiry is extended, otherwise
                // counting starts from now.
                long base = cur != null && cur > now ? cur : now;
                if (!OfflinePlayerData.writeCooldown(server, target.uuid(), id, base + seconds * 1000L)) {
                    src.method_9213(tr("respawnpoints.cmd.cooldown_write_failed", display));
                    return 0;
                }
                src.method_9226(() -> tr("respawnpoints.cmd.cooldown_add", display, id,
                    cooldownDisplay(base + seconds * 1000L - now)), true);
                return 1;
            }
            case "remove" -> {
                // Unlike the online branch, an inactive entry is left in storage, since this path
                // writes nothing and only reports no cooldown.
                Long cur = OfflinePlayerData.readCooldowns(server, target.uuid()).get(id);
                if (cur != null && cur > now) {
                    long next = cur - seconds * 1000L;
                    // null removes the entry
                    if (!OfflinePlayerData.writeCooldown(server, target.uuid(), id,
                        next <= now ? null : next)) {
                        src.method_9213(tr("respawnpoints.cmd.cooldown_write_failed", display));
                        return 0;
                    }
                    // The message matches what was written: a reset when the entry was deleted,
                    // the new remainder otherwise.
                    if (next <= now) {
                        src.method_9226(() -> tr("respawnpoints.cmd.cooldown_reset", display, id), true);
                    } else {
                        src.method_9226(() -> tr("respawnpoints.cmd.cooldown_remove", display, id,
                            cooldownDisplay(next - now)), true);
                    }
                    return 1;
                }
                src.method_9226(() -> tr("respawnpoints.cmd.cooldown_none", display, id), false);
                return 1;
            }
            default -> {
                // Reset writes null, which deletes the stored entry.
                if (!OfflinePlayerData.writeCooldown(server, target.uuid(), id, null)) {
                    src.method_9213(tr("respawnpoints.cmd.cooldown_write_failed", display));
                    return 0;
                }
                src.method_9226(() -> tr("respawnpoints.cmd.cooldown_reset", display, id), true);
                return 1;
            }
        }
    }

    /**
     * Only arms the inspect mode. Whatever inspection follows is carried out inside DeathManager.
     */
    private static int armInspect(class_2168 src) {
        class_3222 player = requirePlayer(src);
        if (player == null) {
            return 0;
        }
        DeathManager.armInspect(player);
        src.method_9226(() -> tr("respawnpoints.cmd.inspect_hint"), false);
        return 1;
    }

    /**
     * An unknown warp id leaves level null, so it shares the unknown_point error with an
     * unparsable or absent dimension. warp.pos() is therefore reached only with a real warp and
     * world.
     */
    private static int adminTpWarp(class_2168 src, String warpId) {
        class_3222 player = requirePlayer(src);
        if (player == null) {
            return 0;
        }
        MinecraftServer server = src.method_9211();
        WarpPoint warp = WarpStorage.get(server.method_30002()).find(warpId);
        class_3218 level = null;
        if (warp != null) {
            try {
                // The stored dimension text is parsed into a world key. A parse exception is
                // swallowed and handled like a missing world.
                level = server.method_3847(class_5321.method_29179(
                    class_7924.field_41223, class_2960.method_60654(warp.dimension())));
            } catch (Exception ignored) {
            }
        }
        if (level == null) {
            src.method_9213(tr("respawnpoints.cmd.unknown_point", warpId));
            return 0;
        }
        class_2338 pos = warp.pos();
        // The player is placed at the block's horizontal center (+0.5 on x and z) at the stored y,
        // keeping the current rotation values.
        player.method_48105(level, pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5,
            Set.of(), player.method_36454(), player.method_36455());
        return 1;
    }

    /**
     * Picks the target from the id and then teleports. "spawn" uses the key class_1937.field_25179
     * with the position from server.method_30002().method_43126(). "neardeath" is refused
     * outright. "warp:<id>" uses the warp's stored spot. Anything else must be a registry UUID.
     * Every branch sets dim, pos and yOff before the shared world lookup.
     */
    private static int adminTp(class_2168 src, String id) {
        class_3222 player = requirePlayer(src);
        if (player == null) {
            return 0;
        }
        MinecraftServer server = src.method_9211();
        String dim;
        class_2338 pos;
        double yOff;
        if ("spawn".equals(id)) {
            dim = class_1937.field_25179.method_29177().toString();
            pos = server.method_30002().method_43126();
            // Spawn and registry points add 1.0 to y, so the player lands one block above the
            // stored block position.
            yOff = 1.0;
        } else if ("neardeath".equals(id)) {
            src.method_9213(tr("respawnpoints.cmd.tp_neardeath"));
            return 0;
        } else if (id.startsWith("warp:")) {
            WarpPoint warp =
                WarpStorage.get(server.method_30002()).find(id.substring("warp:".length()));
            if (warp == null) {
                src.method_9213(tr("respawnpoints.cmd.unknown_point", id));
                return 0;
            }
            dim = warp.dimension();
            pos = warp.pos();
            // Warp positions are used at their stored y with no offset, the same as adminTpWarp.
            yOff = 0.0;
        } else {
            SpawnRegistry.SpawnPointRecord record = null;
            try {
                record = SpawnRegistry.get(server.method_30002()).byId(UUID.fromString(id));
            } catch (IllegalArgumentException ignored) {
            }
            if (record == null) {
                src.method_9213(tr("respawnpoints.cmd.unknown_point", id));
                return 0;
            }
            dim = record.pos().comp_2207().method_29177().toString();
            pos = record.pos().comp_2208();
            yOff = 1.0;
        }
        // The same parse-and-lookup step as adminTpWarp. Any failure, including a dimension that
        // is not loaded, becomes unknown_point.
        class_3218 level = null;
        try {
            level = server.method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(dim)));
        } catch (Exception ignored) {
        }
        if (level == null) {
            // invalid or unloaded dimension
            src.method_9213(tr("respawnpoints.cmd.unknown_point", id));
            return 0;
        }
        player.method_48105(level, pos.method_10263() + 0.5, pos.method_10264() + yOff, pos.method_10260() + 0.5,
            Set.of(), player.method_36454(), player.method_36455());
        return 1;
    }

    /**
     * Reloads RespawnConfig from the path given by the server, then pushes an update to every
     * online player so they see the new settings. The feedback lists the values just loaded.
     */
    private static int adminReload(class_2168 src) {
        RespawnConfig.load(src.method_9211().method_3831());
        for (class_3222 online : src.method_9211().method_3760().method_14571()) {
            DeathManager.pushUpdate(online);
        }
        src.method_9226(() -> tr("respawnpoints.cmd.config_reloaded",
            RespawnConfig.getBedLimit(), RespawnConfig.isEnableNearDeath(),
            RespawnConfig.getNearDeathRadius(), RespawnConfig.getNearDeathMinDistance(),
            RespawnConfig.getNearDeathCooldownSec(), RespawnConfig.isShowSpawn(),
            RespawnConfig.isShowNearDeath()), true);
        return 1;
    }

    /**
     * An empty spawn name is how the default is restored. The push is sent right away so the
     * player's display updates.
     */
    private static int resetSpawnName(class_2168 src) {
        class_3222 player = requirePlayer(src);
        if (player == null) {
            return 0;
        }
        PlayerRespawnData.setSpawnName(player, "");
        DeathManager.pushUpdate(player);
        src.method_9226(() -> tr("respawnpoints.cmd.spawn_reset"), false);
        return 1;
    }

    /**
     * Uses the same 1-to-Limits.MAX_NAME rule on the trimmed name as warps and beds, then stores
     * it and pushes an update to the player.
     */
    private static int renameSpawn(class_2168 src, String name) {
        class_3222 player = requirePlayer(src);
        if (player == null) {
            return 0;
        }
        String clean = name.trim();
        if (clean.isEmpty() || clean.length() > Limits.MAX_NAME) {
            src.method_9213(tr("respawnpoints.cmd.name_1_32"));
            return 0;
        }
        PlayerRespawnData.setSpawnName(player, clean);
        DeathManager.pushUpdate(player);
        src.method_9226(() -> tr("respawnpoints.cmd.spawn_renamed", clean), false);
        return 1;
    }

    /**
     * Stores the flag for the executing player only and pushes the change to them. The message key
     * is chosen by the same flag.
     */
    private static int setSpawnHidden(class_2168 src, boolean hidden) {
        class_3222 player = requirePlayer(src);
        if (player == null) {
            return 0;
        }
        PlayerRespawnData.setSpawnHidden(player, hidden);
        DeathManager.pushUpdate(player);
        src.method_9226(() -> tr(hidden
            ? "respawnpoints.cmd.spawn_hidden" : "respawnpoints.cmd.spawn_shown"), false);
        return 1;
    }
}
