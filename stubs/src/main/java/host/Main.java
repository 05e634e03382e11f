// Stand-in host: the start command. Boots the integrated server and the one client, loads the mod
// through the Fabric or NeoForge stand-in, then reads console lines from standard input, each an
// action a player or admin takes, and prints what they would see.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.class_1132;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_437;
import net.minecraft.server.MinecraftServer;

public final class Main {
    private Main() {}

    /** Ticks run after every action, so payloads and replies go both ways before the next line. */
    private static final int TICKS_PER_ACTION = 5;
    /** A game tick lasts 50 ms, as in the game: the mod's rate limits and waits count real time. */
    private static final long TICK_NANOS = 50_000_000L;
    private static long nextTick;

    private static class_437 lastScreen;

    /**
     * Options: {@code --neoforge}, {@code --mods id,id}, {@code --dir gameDir}, {@code --world worldDir},
     * {@code --hardcore}. Then one action per input line; {@code help} lists them.
     */
    public static void main(String[] args) throws IOException {
        Path world = null;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--neoforge" -> Host.neoforge = true;
                case "--hardcore" -> Host.hardcore = true;
                case "--mods" -> Host.MODS.addAll(Arrays.asList(args[++i].split(",")));
                case "--dir" -> Host.gameDir = Path.of(args[++i]);
                case "--world" -> world = Path.of(args[++i]);
                default -> throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        boot(world);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            // A partial line to complete keeps its trailing space: completing "bed rename " lists the ids.
            line = line.stripLeading().startsWith("suggest ") ? line.stripLeading() : line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            Host.print("> " + line);
            if (line.equals("quit")) break;
            try {
                run(line);
            } catch (RuntimeException e) {
                Host.print("[host] " + e);
            }
        }
        if (MinecraftServer.hostCurrent() != null) World.stop();
    }

    /** Loads the mod with the chosen loader, starts the client and the integrated server. */
    public static void boot(Path world) throws IOException {
        if (Host.neoforge) NeoForgeHost.start();
        else FabricHost.start();
        class_310.method_1551().method_1507(null);
        Maps.clientStarted();
        World.start(world);
        tick(1);
    }

    /** Runs n ticks of the server (when one runs) and the client. */
    public static void tick(int n) {
        for (int i = 0; i < n; i++) {
            long wait = nextTick - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            nextTick = System.nanoTime() + TICK_NANOS;
            MinecraftServer server = MinecraftServer.hostCurrent();
            if (server != null) server.hostTick();
            class_310.method_1551().hostTick();
            class_437 now = class_310.method_1551().field_1755;
            if (now != lastScreen) {
                lastScreen = now;
                Host.print("[screen] " + (now == null ? "none" : now.getClass().getSimpleName() + ": " + now.method_25440().getString()));
            }
        }
    }

    /** Runs one console line. */
    public static void run(String line) throws IOException {
        String[] a = line.split("\\s+");
        class_310 mc = class_310.method_1551();
        String me = mc.field_1724 == null ? null : mc.field_1724.method_5820();
        switch (a[0]) {
            case "help" -> Host.print(HELP);
            case "join" -> {
                class_3222 p = World.join(a[1]);
                // The first player to join is the one at the client; later ones are other players.
                if (mc.field_1724 == null) enter(p);
            }
            case "leave" -> {
                if (a[1].equals(me)) disconnect();
                else World.leave(a[1]);
            }
            case "op" -> World.op(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 4);
            case "bed" -> World.placeBed(dim(a, 6), i(a[1]), i(a[2]), i(a[3]), a[4], a[5]);
            case "anchor" -> World.placeAnchor(dim(a, 5), i(a[1]), i(a[2]), i(a[3]), i(a[4]));
            case "setblock" -> World.setBlock(dim(a, 5), i(a[1]), i(a[2]), i(a[3]), a[4]);
            case "block" -> Host.print("[block] " + World.block(dim(a, 4), i(a[1]), i(a[2]), i(a[3])));
            case "use" -> use(me, a, 1);
            case "useas" -> use(a[1], a, 2);
            case "break" -> Host.print("[world] break " + (World.breakBlock(a.length > 4 ? a[4] : me, i(a[1]), i(a[2]), i(a[3])) ? "done" : "cancelled"));
            case "die" -> World.kill(a.length > 1 ? a[1] : me);
            case "tp" -> World.teleport(a.length > 5 ? a[5] : me, a.length > 4 ? a[4] : "overworld", d(a[1]), d(a[2]), d(a[3]));
            case "where" -> Host.print("[world] " + World.describe(a.length > 1 ? a[1] : me));
            case "respawn" -> { if (!Screens.respawn()) Host.print("[host] no death screen"); }
            case "screen" -> Screens.print();
            case "click" -> {
                boolean nth = a.length > 2 && a[1].matches("\\d+");
                if (!Screens.click(nth ? i(a[1]) : 1, rest(line, nth ? 2 : 1))) Host.print("[host] no such button");
            }
            case "type" -> {
                boolean indexed = a.length > 2 && a[1].matches("\\d+");
                if (!Screens.type(indexed ? i(a[1]) : -1, rest(line, indexed ? 2 : 1))) Host.print("[host] no such field");
            }
            case "key" -> Screens.pressKey(a[1]);
            case "console" -> Commands.run(World.server(), null, rest(line, 1));
            case "suggest" -> {
                String partial = line.substring(line.indexOf(' ') + 1);
                Host.print("[suggest] " + String.join(" ", Commands.suggest(World.server(), me, partial)));
            }
            case "tick" -> tick(a.length > 1 ? i(a[1]) : 1);
            case "save" -> World.save();
            case "restart" -> restart(me);
            case "config" -> { if (ModMenuHost.openConfig(mc.field_1755) == null) Host.print("[host] no config screen"); }
            case "waypoints" -> Maps.printWaypoints();
            case "recolor" -> {
                // The name may have spaces: it is everything between the map and the colour.
                String name = rest(line, 2).substring(0, rest(line, 2).lastIndexOf(' '));
                String colour = a[a.length - 1];
                boolean ok = a[1].equals("xaero") ? Maps.recolorXaero(name, colour) : Maps.recolorJourneyMap(name, colour);
                if (!ok) Host.print("[host] no such waypoint");
            }
            case "mapping" -> { if (a[1].equals("start")) Maps.startMapping(); else Maps.stopMapping(); }
            case "delgroup" -> Maps.deleteJourneyMapGroup(rest(line, 1));
            default -> {
                if (line.startsWith("/")) Commands.run(World.server(), me, line);
                else if (line.startsWith("@")) Commands.run(World.server(), a[0].substring(1), rest(line, 1));
                else {
                    Host.print("[host] unknown action; try help");
                    return;
                }
            }
        }
        if (!a[0].equals("tick")) tick(TICKS_PER_ACTION);
    }

    /**
     * A block use: for the client's player the client half runs first (a listener there may take
     * it); unless that failed, the server half follows, as the use packet reaches the server.
     * {@code use x y z [sneak] [item]}, {@code useas name x y z [sneak] [item]}.
     */
    private static void use(String name, String[] a, int from) {
        boolean sneak = a.length > from + 3 && a[from + 3].equals("sneak");
        String item = a.length > from + 3 + (sneak ? 1 : 0) ? a[from + 3 + (sneak ? 1 : 0)] : null;
        int x = i(a[from]), y = i(a[from + 1]), z = i(a[from + 2]);
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null && name.equals(mc.field_1724.method_5820())) {
            class_3222 sp = World.player(name);
            sp.method_5660(sneak);
            sp.method_6122(class_1268.field_5808, item == null ? class_1799.field_8037 : new class_1799(item, 64));
            class_2338 pos = new class_2338(x, y, z);
            boolean taken = Screens.useBlock(class_1268.field_5808, new class_3965(pos.method_61082(), class_2350.field_11036, pos, false));
            Host.print("[client] use " + (taken ? "taken by the client" : "passed"));
            tick(1);
        }
        class_1269 result = World.useBlock(name, x, y, z, sneak, item);
        Host.print("[world] use " + (result == class_1269.field_5811 ? "passed" : "done"));
    }

    /** Saves and restarts the server on the same world folder; the client's player rejoins. */
    private static void restart(String me) throws IOException {
        if (me != null) {
            disconnect();
            tick(1);
        }
        World.restart();
        if (me != null) enter(World.join(me));
    }

    /** The client enters the world as the player; JourneyMap starts mapping it, as it does in game. */
    private static void enter(class_3222 player) {
        class_310.method_1551().hostJoin((class_1132) World.server(), player);
        Maps.startMapping();
    }

    /** The client's player leaves the world; JourneyMap stops mapping first. */
    private static void disconnect() {
        Maps.stopMapping();
        class_310.method_1551().method_18099();
    }

    private static String dim(String[] a, int index) { return a.length > index ? a[index] : "overworld"; }

    private static int i(String s) { return Integer.parseInt(s); }

    private static double d(String s) { return Double.parseDouble(s); }

    private static String rest(String line, int words) {
        String[] parts = line.split("\\s+", words + 1);
        return parts.length > words ? parts[words] : "";
    }

    private static final String HELP = String.join("\n", List.of(
            "join NAME | leave NAME | op NAME [level]",
            "bed X Y Z COLOUR FACING [dim] | anchor X Y Z CHARGES [dim] | setblock X Y Z ID [dim] | block X Y Z [dim]",
            "use X Y Z [sneak] [item] | useas NAME X Y Z [sneak] [item] | break X Y Z [name]",
            "die [name] | tp X Y Z [dim] [name] | where [name] | respawn",
            "screen | click [N] LABEL | type [N] TEXT | key escape | config",
            "/command (as the client's player) | @NAME /command | console command | suggest /partial",
            "tick [n] | save | restart | waypoints | recolor xaero NAME PALETTE | recolor journeymap NAME #RRGGBB | mapping start|stop | delgroup NAME | quit"));
}
