// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload type, per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B extends ByteBuf> {
    private static final PayloadTypeRegistry<class_9129> PLAY_S2C = new PayloadTypeRegistry<>("play S2C");
    private static final PayloadTypeRegistry<class_9129> PLAY_C2S = new PayloadTypeRegistry<>("play C2S");

    private final String name;
    private final Map<class_8710.class_9154<?>, class_9139<? super B, ?>> codecs = new HashMap<>();

    private PayloadTypeRegistry(String name) {
        this.name = name;
    }

    public static PayloadTypeRegistry<class_9129> playS2C() {
        return PLAY_S2C;
    }

    public static PayloadTypeRegistry<class_9129> playC2S() {
        return PLAY_C2S;
    }

    /**
     * Returns nothing in this stub, unlike Fabric API, whose register returns the payload type
     * built from the id and codec.
     */
    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (codecs.putIfAbsent(id, codec) != null) {
            throw new IllegalArgumentException("Packet type " + id + " is already registered for " + name);
        }
    }

    /** Host side: the codec registered for the type, or null. */
    @SuppressWarnings("unchecked")
    public <T extends class_8710> class_9139<? super B, T> codec(class_8710.class_9154<T> id) {
        return (class_9139<? super B, T>) codecs.get(id);
    }
}
