// Stand-in for Fabric API's ServerLifecycleEvents (only SERVER_STARTING).
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    private ServerLifecycleEvents() {}

    public static final Event<ServerStarting> SERVER_STARTING = new Event<>(listeners -> server -> {
        for (ServerStarting l : listeners) l.onServerStarting(server);
    });

    @FunctionalInterface
    public interface ServerStarting {
        void onServerStarting(MinecraftServer server);
    }
}
