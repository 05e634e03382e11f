// Stand-in for Minecraft's ServerGamePacketListenerImpl (class_3244): a joined player's connection, server side.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3244 {
    private final MinecraftServer server;
    private final class_3222 player;

    public class_3244(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.player = player;
    }

    /** getPlayer */
    public class_3222 method_32311() { return player; }

    /** handleClientCommand: "perform respawn" respawns a dead player. */
    public void method_12068(class_2799 packet) {
        if (packet.method_12119() == class_2799.class_2800.field_12774 && !player.method_5805()) server.hostRespawn(player);
    }
}
