package host;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in host: the shared state of the one-process game that stands in for Minecraft and its
 * loader (the integrated server, the one local client, the installed mods, the game folder and the
 * work queued for the next tick of each side). The loader stand-ins (Fabric, NeoForge) plug in
 * through {@link Loader}.
 */
public final class Host {
    private Host() {}

    /** Mod ids the host reports as installed (besides the game, the loader and this mod). */
    public static final Set<String> MODS = new LinkedHashSet<>();
    /** True when started in NeoForge mode. */
    public static boolean neoforge;
    /** True for a hardcore world: a death screen offers only the vanilla respawn path. */
    public static boolean hardcore;
    /** The game folder (holds config/, the server config and the world folders). */
    public static Path gameDir = Path.of(".");
    /** The loader stand-in the game reports its events to. */
    public static Loader loader = Loader.NONE;

    private static final Deque<Runnable> SERVER_TASKS = new ArrayDeque<>();
    private static final Deque<Runnable> CLIENT_TASKS = new ArrayDeque<>();

    /** Queues work for the next server tick (a payload that reached the server, a packet). */
    public static synchronized void runOnServer(Runnable task) { SERVER_TASKS.add(task); }

    /** Queues work for the next client tick. */
    public static synchronized void runOnClient(Runnable task) { CLIENT_TASKS.add(task); }

    /** Runs the work queued for the server before this tick; called by the server's tick. */
    public static void drainServer() { drain(SERVER_TASKS); }

    /** Runs the work queued for the client before this tick; called by the client's tick. */
    public static void drainClient() { drain(CLIENT_TASKS); }

    private static void drain(Deque<Runnable> queue) {
        Runnable[] tasks;
        synchronized (Host.class) {
            tasks = queue.toArray(new Runnable[0]);
            queue.clear();
        }
        for (Runnable t : tasks) t.run();
    }

    /** Prints one line of what a player or admin sees. */
    public static void print(String line) {
        System.out.println(line);
        System.out.flush();
    }
}
