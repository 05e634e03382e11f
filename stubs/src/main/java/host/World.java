// Stand-in host: the console-facing world actions on the running server.
package host;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2244;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2742;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4969;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in host: the world actions a console line can take on the running server (start, stop,
 * save, restart, join/leave, op, place and use and break blocks, die, teleport). Dimensions
 * are "overworld", "nether", "end" or a full id. Positions are block positions.
 */
public final class World {
    private World() {}

    /** Starts a server on the world folder; null makes a new one under gameDir/saves. */
    public static MinecraftServer start(Path worldDir) throws IOException {
        if (worldDir == null) {
            Files.createDirectories(Host.gameDir.resolve("saves"));
            worldDir = Files.createTempDirectory(Host.gameDir.resolve("saves"), "world-");
        }
        return MinecraftServer.hostStart(worldDir);
    }

    public static void stop() { server().hostStop(); }

    public static void save() { server().hostSave(); }

    /** Stops and starts again on the same world folder. */
    public static MinecraftServer restart() throws IOException {
        Path dir = server().hostWorldDir();
        stop();
        return start(dir);
    }

    public static MinecraftServer server() {
        MinecraftServer s = MinecraftServer.hostCurrent();
        if (s == null) throw new IllegalStateException("no world is running");
        return s;
    }

    public static class_3222 join(String name) { return server().hostJoin(name); }

    public static void leave(String name) { server().hostLeave(player(name)); }

    /** Makes the named player (online or not) an operator of that level; 0 removes it. */
    public static void op(String name, int level) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        server().method_3760().hostSetOp(new GameProfile(id, name), level);
    }

    public static class_3222 player(String name) {
        class_3222 p = server().method_3760().method_14566(name);
        if (p == null) throw new IllegalArgumentException("no online player named " + name);
        return p;
    }

    public static class_3218 level(String dim) {
        String id = switch (dim) {
            case "overworld" -> "minecraft:overworld";
            case "nether", "the_nether" -> "minecraft:the_nether";
            case "end", "the_end" -> "minecraft:the_end";
            default -> dim;
        };
        class_3218 level = server().method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(id)));
        if (level == null) throw new IllegalArgumentException("no dimension " + dim);
        return level;
    }

    /** A bed of a dye colour ("red", "light_blue") with its foot at the position and its head one block towards facing. */
    public static void placeBed(String dim, int x, int y, int z, String colour, String facing) {
        if (!(class_2246.hostById(colour + "_bed") instanceof class_2244 bed)) throw new IllegalArgumentException("no bed colour " + colour);
        class_2350 f = null;
        for (class_2350 d : class_2244.field_11177.hostValues()) if (d.method_10151().equals(facing)) f = d;
        if (f == null) throw new IllegalArgumentException("facing must be north, south, west or east");
        class_3218 level = level(dim);
        class_2338 foot = new class_2338(x, y, z);
        class_2680 state = bed.method_9564().method_11657(class_2244.field_11177, f);
        level.method_8652(foot, state.method_11657(class_2244.field_9967, class_2742.field_12557), 3);
        level.method_8652(foot.method_10093(f), state.method_11657(class_2244.field_9967, class_2742.field_12560), 3);
    }

    public static void placeAnchor(String dim, int x, int y, int z, int charges) {
        level(dim).method_8652(new class_2338(x, y, z), class_2246.field_23152.method_9564().method_11657(class_4969.field_23153, charges), 3);
    }

    /** Sets a block given as "stone" or "minecraft:respawn_anchor[charges=2]". */
    public static void setBlock(String dim, int x, int y, int z, String block) {
        int open = block.indexOf('[');
        class_2248 b = class_2246.hostById(open < 0 ? block : block.substring(0, open));
        if (b == null) throw new IllegalArgumentException("no block " + block);
        class_2680 state = b.method_9564();
        if (open >= 0) {
            for (String pair : block.substring(open + 1, block.length() - 1).split(",")) {
                String[] kv = pair.split("=", 2);
                for (class_2769<?> p : b.hostProperties()) if (p.method_11899().equals(kv[0].trim())) state = with(state, p, kv[1].trim());
            }
        }
        level(dim).method_8652(new class_2338(x, y, z), state, 3);
    }

    private static <T extends Comparable<T>> class_2680 with(class_2680 state, class_2769<T> property, String value) {
        T v = property.hostParse(value);
        if (v == null) throw new IllegalArgumentException("bad value " + value + " for " + property);
        return state.method_11657(property, v);
    }

    /** The block state at a position, e.g. "minecraft:respawn_anchor[charges=3]". */
    public static String block(String dim, int x, int y, int z) {
        return level(dim).method_8320(new class_2338(x, y, z)).toString();
    }

    /**
     * The player uses the block (in the player's level) holding an item ("glowstone", or null/"" for
     * an empty hand): the loader's use event first, then the game's own use of beds and anchors.
     */
    public static class_1269 useBlock(String name, int x, int y, int z, boolean sneaking, String item) {
        class_3222 p = player(name);
        class_3218 level = p.method_51469();
        class_2338 pos = new class_2338(x, y, z);
        p.method_5660(sneaking);
        p.method_6122(class_1268.field_5808, item == null || item.isEmpty() ? class_1799.field_8037 : new class_1799(item, 64));
        class_1269 result = Host.loader.useBlock(p, level, class_1268.field_5808, new class_3965(pos.method_61082(), class_2350.field_11036, pos, false));
        if (result == class_1269.field_5811) result = vanillaUse(p, level, pos);
        server().hostRunTasks();
        return result;
    }

    private static class_1269 vanillaUse(class_3222 p, class_3218 level, class_2338 pos) {
        if (p.method_5715() && (!p.method_6047().method_7960() || !p.method_6079().method_7960())) return class_1269.field_5811;
        class_2680 state = level.method_8320(pos);
        if (state.method_26204() instanceof class_4969) {
            int charge = state.method_11654(class_4969.field_23153);
            if (p.method_6047().hostItem().equals("minecraft:glowstone") && charge < 4) {
                level.method_8652(pos, state.method_11657(class_4969.field_23153, charge + 1), 3);
                p.method_6047().method_7934(1);
                return class_1269.field_5812;
            }
            if (charge == 0) return class_1269.field_5811;
            if (level.method_27983() != class_1937.field_25180) {
                explode(level, pos);
            } else if (!level.method_27983().equals(p.method_26281()) || !pos.equals(p.method_26280())) {
                p.method_26284(level.method_27983(), pos, 0.0F, false, true);
            }
            return class_1269.field_5812;
        }
        if (state.method_26204() instanceof class_2244) {
            class_2338 head = state.method_11654(class_2244.field_9967) == class_2742.field_12560
                    ? pos : pos.method_10093(state.method_11654(class_2244.field_11177));
            if (!(level.method_8320(head).method_26204() instanceof class_2244)) return class_1269.field_5812;
            if (level.method_27983() != class_1937.field_25179) {
                explode(level, head.method_10093(class_2244.method_24163(level.method_8320(head))));
                explode(level, head);
            } else {
                // Only sets the respawn point, whereas the game also checks that the bed is within
                // reach and not obstructed, and tries to put the player to sleep, which succeeds
                // at night.
                p.method_26284(level.method_27983(), head, p.method_36454(), false, true);
            }
            return class_1269.field_5812;
        }
        return class_1269.field_5811;
    }

    /**
     * Only replaces the block with air and prints a line, whereas the game's explosion also breaks
     * surrounding blocks, damages entities and, for beds and respawn anchors, starts fires.
     */
    private static void explode(class_3218 level, class_2338 pos) {
        level.method_8652(pos, class_2246.field_10124.method_9564(), 3);
        Host.print("[world] explosion at " + pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260());
    }

    /** The player breaks the block: the loader's break event may cancel; a bed loses both halves. */
    public static boolean breakBlock(String name, int x, int y, int z) {
        class_3222 p = player(name);
        class_3218 level = p.method_51469();
        class_2338 pos = new class_2338(x, y, z);
        class_2680 state = level.method_8320(pos);
        if (state.method_26215() || !Host.loader.beforeBlockBreak(level, p, pos, state)) return false;
        // The block is cleared without dropping any item, unlike a survival player's break in the
        // game.
        level.method_8652(pos, class_2246.field_10124.method_9564(), 3);
        if (state.method_26204() instanceof class_2244) {
            class_2338 other = pos.method_10093(class_2244.method_24163(state));
            if (level.method_8320(other).method_26204() instanceof class_2244) level.method_8652(other, class_2246.field_10124.method_9564(), 3);
        }
        server().hostRunTasks();
        return true;
    }

    public static void kill(String name) {
        player(name).method_6078(new class_1282("generic"));
        server().hostRunTasks();
    }

    public static void teleport(String name, String dim, double x, double y, double z) {
        class_3222 p = player(name);
        p.method_48105(level(dim), x, y, z, Set.of(), p.method_36454(), p.method_36455());
    }

    /** Where the player is, health, and the respawn point. */
    public static String describe(String name) {
        class_3222 p = player(name);
        class_2338 b = p.method_24515();
        class_2338 s = p.method_26280();
        return String.format(Locale.ROOT, "%s in %s at %.2f %.2f %.2f (block %d %d %d), health %.1f%s; respawn %s",
                p.method_5820(), p.method_37908().method_27983().method_29177(), p.method_23317(), p.method_23318(), p.method_23321(),
                b.method_10263(), b.method_10264(), b.method_10260(), p.method_6032(), p.method_5805() ? "" : " (dead)",
                s == null ? "world spawn" : p.method_26281().method_29177() + " " + s.method_10263() + " " + s.method_10264() + " "
                        + s.method_10260() + (p.method_26282() ? " (forced)" : ""));
    }
}
