// Stand-in for NeoForge's PayloadRegistrar: records each payload type with its codec and handler.
package net.neoforged.neoforge.network.registration;

import java.util.Map;

import host.NeoForgeHost;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Stores each codec and handler pair in the host's maps, keyed by payload type; registering the
 * same type twice keeps only the later pair.
 */
public class PayloadRegistrar {
    private final Map<class_8710.class_9154<?>, NeoForgeHost.Handler<?>> toServer;
    private final Map<class_8710.class_9154<?>, NeoForgeHost.Handler<?>> toClient;

    public PayloadRegistrar(Map<class_8710.class_9154<?>, NeoForgeHost.Handler<?>> toServer,
                            Map<class_8710.class_9154<?>, NeoForgeHost.Handler<?>> toClient) {
        this.toServer = toServer;
        this.toClient = toClient;
    }

    public <T extends class_8710> PayloadRegistrar playToServer(class_8710.class_9154<T> type,
            class_9139<? super class_9129, T> codec, IPayloadHandler<T> handler) {
        toServer.put(type, new NeoForgeHost.Handler<>(codec, handler));
        return this;
    }

    public <T extends class_8710> PayloadRegistrar playToClient(class_8710.class_9154<T> type,
            class_9139<? super class_9129, T> codec, IPayloadHandler<T> handler) {
        toClient.put(type, new NeoForgeHost.Handler<>(codec, handler));
        return this;
    }
}
