// Stand-in for NeoForge's RegisterPayloadHandlersEvent: posted on the mod bus to collect payload handlers.
package net.neoforged.neoforge.network.event;

import java.util.Map;

import host.NeoForgeHost;
import net.minecraft.class_8710;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event {
    private final Map<class_8710.class_9154<?>, NeoForgeHost.Handler<?>> toServer;
    private final Map<class_8710.class_9154<?>, NeoForgeHost.Handler<?>> toClient;

    public RegisterPayloadHandlersEvent(Map<class_8710.class_9154<?>, NeoForgeHost.Handler<?>> toServer,
                                        Map<class_8710.class_9154<?>, NeoForgeHost.Handler<?>> toClient) {
        this.toServer = toServer;
        this.toClient = toClient;
    }

    /** A registrar for one network version; every version shares the host's handler tables. */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(toServer, toClient);
    }
}
