// Stand-in for Minecraft's CommandSourceStack (class_2168): who runs a command (a player or the server console), where, and what it may do.
package net.minecraft;

import host.Host;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
    private final MinecraftServer server;
    private final class_3222 player; // null for the server console

    public class_2168(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.player = player;
    }

    public MinecraftServer method_9211() { return server; }

    /** The entity running the command: the player, or null for the console. */
    public class_1297 method_9228() { return player; }

    /** The position: the player's, or the world spawn for the console. */
    public class_243 method_9222() {
        if (player != null) return player.method_19538();
        class_2338 spawn = server.method_30002().method_43126();
        return new class_243(spawn.method_10263(), spawn.method_10264(), spawn.method_10260());
    }

    /** The level: the player's, or the overworld for the console. */
    public class_3218 method_9225() {
        return player != null ? player.method_51469() : server.method_30002();
    }

    /** The console has every level; a player has their op level. */
    public boolean method_9259(int level) {
        return opLevel() >= level;
    }

    private int opLevel() {
        return player == null ? 4 : server.method_3835(player.method_7334());
    }

    private String name() {
        return player == null ? "Server" : player.method_5820();
    }

    private void send(class_2561 message) {
        if (player != null) player.method_43496(message);
        else Host.print("[console] " + class_2561.hostText(message));
    }

    /** sendSuccess: tells the source; with broadcast, other ops (and the console) see "[name: message]". */
    public void method_9226(Supplier<class_2561> message, boolean broadcast) {
        class_2561 text = message.get();
        send(text);
        if (!broadcast) return;
        class_2561 notice = class_2561.method_43470("[" + name() + ": ").method_10852(text).method_27693("]")
            .method_27694(s -> s.method_10977(class_124.field_1080));
        for (class_3222 other : server.method_3760().method_14571()) {
            if (other != player && server.method_3835(other.method_7334()) > 0) other.method_43496(notice);
        }
        if (player != null) Host.print("[console] " + class_2561.hostText(notice));
    }

    /** sendFailure: tells the source in red. */
    public void method_9213(class_2561 message) {
        send(class_2561.method_43473().method_10852(message).method_27694(s -> s.method_10977(class_124.field_1061)));
    }
}
