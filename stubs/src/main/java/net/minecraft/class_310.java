// Stand-in for Minecraft's client (class_310): the one local client with its screen, level, player and connection.
package net.minecraft;

import host.Host;

import java.io.File;
import java.util.UUID;

public class class_310 {
    /** The size every screen is laid out for: a 1280x720 window at GUI scale 2. */
    public static final int WIDTH = 640, HEIGHT = 360;
    private static class_310 instance;

    /** screen */
    public class_437 field_1755;
    /** level: null until in a world */
    public class_638 field_1687;
    /** player */
    public class_746 field_1724;
    /** gui (HUD) */
    public final class_329 field_1705 = new class_329();
    /** gameDirectory */
    public final File field_1697;
    /** font */
    public final class_327 field_1772 = new class_327();

    private class_634 connection;
    private class_1132 server;
    private boolean hardcore;

    private class_310() {
        field_1697 = Host.gameDir.toFile();
    }

    /** getInstance */
    public static synchronized class_310 method_1551() {
        if (instance == null) instance = new class_310();
        return instance;
    }

    /** setScreen: the old screen is removed; null means the title screen with no world, the death screen while dead. */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        if (screen == null && field_1687 == null) screen = new class_442();
        else if (screen == null && !field_1724.method_5805()) screen = new class_418(null, hardcore);
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, WIDTH, HEIGHT);
    }

    /** Runs a task for the client; the host has one thread and payloads already arrive on the client's tick. */
    public void execute(Runnable task) { task.run(); }

    /** getConnection */
    public class_634 method_1562() { return connection; }

    /** getSingleplayerServer */
    public class_1132 method_1576() { return server; }

    /** getCurrentServer: the host only plays on its integrated server. */
    public class_642 method_1558() { return null; }

    /** disconnect */
    public void method_18099() { method_56134(new class_442()); }

    /** disconnect(nextScreen): the player leaves the world, then nextScreen shows. */
    public void method_56134(class_437 nextScreen) {
        if (connection != null) {
            Host.loader.clientDisconnected(this);
            UUID id = field_1724.method_5667();
            class_1132 s = server;
            Host.runOnServer(() -> {
                class_3222 player = s.method_3760().method_14602(id);
                if (player != null) s.hostLeave(player);
            });
        }
        connection = null;
        field_1687 = null;
        field_1724 = null;
        server = null;
        method_1507(nextScreen);
    }

    /** Host side: enters the world of the integrated server as its player (already joined there). */
    public void hostJoin(class_1132 server, class_3222 player) {
        this.server = server;
        this.connection = new class_634(this);
        this.field_1687 = new class_638(player.method_37908().method_27983());
        this.field_1724 = new class_746(this, player);
        this.hardcore = false;
        method_1507(null);
    }

    /** Host side: one client tick: queued work, the level following the player's dimension, the screen, the loader. */
    public void hostTick() {
        Host.drainClient();
        if (field_1724 != null) {
            class_3222 sp = field_1724.hostServerPlayer();
            if (sp != null && !sp.method_37908().method_27983().equals(field_1687.method_27983())) {
                field_1687 = new class_638(sp.method_37908().method_27983());
            }
        }
        if (field_1755 != null) field_1755.method_25393();
        Host.loader.clientTickEnd(this);
    }

    /** Host side: the local player died (the kill message reached the client). */
    public void hostPlayerDied(class_2561 message, boolean hardcore) {
        this.hardcore = hardcore;
        method_1507(new class_418(message, hardcore));
    }

    /** Host side: the server respawned the local player; the death screen closes. */
    public void hostRespawned() {
        if (field_1755 instanceof class_418 || field_1755 instanceof class_418.class_8183) method_1507(null);
    }
}
