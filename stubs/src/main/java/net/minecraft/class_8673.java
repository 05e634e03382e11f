// Stand-in for Minecraft's ClientCommonPacketListenerImpl (class_8673): the client's side of the connection; send() delivers to the integrated server.
package net.minecraft;

import host.Host;

import java.util.UUID;

public abstract class class_8673 {
    private final class_310 minecraft;

    protected class_8673(class_310 minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * send: the packet reaches the server on its next tick. A perform-respawn command respawns the
     * player there the vanilla way; the client then leaves the death screen.
     */
    public void method_52787(class_2596<?> packet) {
        if (packet instanceof class_2799 cmd && cmd.method_12119() == class_2799.class_2800.field_12774) {
            class_310 client = minecraft;
            class_1132 server = client.method_1576();
            UUID id = client.field_1724.method_5667();
            Host.runOnServer(() -> {
                class_3222 player = server.method_3760().method_14602(id);
                if (player == null) return;
                server.hostRespawn(player);
                Host.runOnClient(client::hostRespawned);
            });
        }
    }
}
