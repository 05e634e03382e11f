// Stand-in for NeoForge's PacketDistributor: sends a payload to the server or to one player.
package net.neoforged.neoforge.network;

import host.Host;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToServer(class_8710 payload) { Host.loader.sendToServer(payload); }

    public static void sendToPlayer(class_3222 player, class_8710 payload) { Host.loader.sendToClient(player, payload); }
}
