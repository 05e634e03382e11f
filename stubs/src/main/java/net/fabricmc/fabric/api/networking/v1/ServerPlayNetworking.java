// Stand-in for Fabric API's ServerPlayNetworking: C2S receivers and sending a payload to one player.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import host.Host;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    /** False when the type already has a receiver; throws when the type was never registered C2S. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        if (PayloadTypeRegistry.playC2S().codec(type) == null) {
            throw new IllegalArgumentException("Cannot register handler as no payload type has been registered with name " + type);
        }
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    public static void send(class_3222 player, class_8710 payload) {
        Host.loader.sendToClient(player, payload);
    }

    /** Host side: the receiver registered for the type, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> PlayPayloadHandler<T> receiver(class_8710.class_9154<T> type) {
        return (PlayPayloadHandler<T>) RECEIVERS.get(type);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        MinecraftServer server();

        class_3222 player();
    }
}
