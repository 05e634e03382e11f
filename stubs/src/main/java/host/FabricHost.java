// Stand-in for Fabric Loader in the host: reads fabric.mod.json, runs its entrypoints and passes the game's events on through the Fabric API events.
package host;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;

import io.netty.buffer.Unpooled;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_7157;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

public final class FabricHost implements Loader, FabricLoader {
    public static final FabricHost INSTANCE = new FabricHost();

    private static final Set<String> ALWAYS_LOADED = Set.of("minecraft", "fabricloader", "respawnpoints");
    private static final PacketSender SENDER = new PacketSender() {};
    private static final class_7157 REGISTRIES = new class_7157() {};

    /** Entrypoint class names per key, in the order the fabric.mod.json files list them. */
    private final Map<String, List<String>> entrypoints = new HashMap<>();
    /** Entrypoint instances by class name, each made on first use. */
    private final Map<String, Object> instances = new HashMap<>();

    private FabricHost() {}

    /**
     * Loads the mods in Fabric mode: reads every fabric.mod.json on the class path, makes this the
     * game's loader, then runs the "main" entrypoints and the "client" ones (the host is a client).
     */
    public static void start() throws IOException {
        Enumeration<URL> files = FabricHost.class.getClassLoader().getResources("fabric.mod.json");
        while (files.hasMoreElements()) INSTANCE.read(files.nextElement());
        Host.loader = INSTANCE;
        for (ModInitializer init : INSTANCE.getEntrypoints("main", ModInitializer.class)) init.onInitialize();
        for (ClientModInitializer init : INSTANCE.getEntrypoints("client", ClientModInitializer.class)) init.onInitializeClient();
    }

    private void read(URL file) throws IOException {
        try (Reader in = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
            JsonObject mod = JsonParser.parseReader(in).getAsJsonObject();
            // Only the entrypoints of each file are read, unlike Fabric Loader, which also
            // resolves mod ids, versions and dependencies.
            if (!mod.has("entrypoints")) return;
            for (Map.Entry<String, JsonElement> key : mod.getAsJsonObject("entrypoints").entrySet()) {
                List<String> names = entrypoints.computeIfAbsent(key.getKey(), k -> new ArrayList<>());
                // Only a plain class name works as the value, and any adapter key is ignored,
                // unlike Fabric Loader, which also accepts Class::member references and language
                // adapters.
                for (JsonElement entry : key.getValue().getAsJsonArray()) {
                    // An entry is a class name, or an object whose "value" is the class name.
                    names.add(entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString());
                }
            }
        }
    }

    // ---- FabricLoader ----

    @Override
    public boolean isModLoaded(String id) {
        // Only these fixed ids and Host.MODS count as loaded, unlike Fabric Loader, which answers
        // from the mods it found, including built-ins such as java.
        return ALWAYS_LOADED.contains(id) || Host.MODS.contains(id);
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        // Always false, unlike Fabric Loader, which reports true in a development launch.
        return false;
    }

    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (String name : entrypoints.getOrDefault(key, List.of())) {
            result.add(type.cast(instances.computeIfAbsent(name, FabricHost::instantiate)));
        }
        return result;
    }

    private static Object instantiate(String className) {
        try {
            return Class.forName(className, true, FabricHost.class.getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // Failures surface as IllegalStateException here, unlike Fabric Loader, which throws
            // EntrypointException.
            throw new IllegalStateException("Could not create entrypoint " + className, e);
        }
    }

    // ---- Loader: the game's events passed on to the Fabric API events ----

    @Override
    public void serverStarting(MinecraftServer server) {
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
    }

    @Override
    public void serverTickEnd(MinecraftServer server) {
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
    }

    @Override
    public void registerCommands(CommandDispatcher<class_2168> dispatcher) {
        // The host's server is an integrated one.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, REGISTRIES, class_2170.class_5364.field_25421);
    }

    @Override
    public void playerJoined(class_3222 player) {
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, SENDER, player.field_13995);
    }

    @Override
    public void playerLeft(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, player.field_13995);
    }

    @Override
    public boolean death(class_3222 player) {
        // The game's death hook carries no damage source (the mod does not read it).
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(player, null);
        return true;
    }

    @Override
    public boolean beforeBlockBreak(class_1937 level, class_1657 player, class_2338 pos, class_2680 state) {
        // The host's levels keep no block entities.
        return PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, null);
    }

    @Override
    public class_1269 useBlock(class_1657 player, class_1937 level, class_1268 hand, class_3965 hit) {
        return UseBlockCallback.EVENT.invoker().interact(player, level, hand, hit);
    }

    @Override
    public void clientTickEnd(class_310 client) {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    @Override
    public void clientDisconnected(class_310 client) {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.method_1562(), client);
    }

    // ---- Networking: encoded on the sending side, decoded and handled on the next tick of the other ----

    @Override
    public void sendToClient(class_3222 player, class_8710 payload) {
        toClient(player, payload.method_56479(), payload);
    }

    @Override
    public void sendToServer(class_8710 payload) {
        toServer(payload.method_56479(), payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends class_8710> void toClient(class_3222 player, class_8710.class_9154<T> type, class_8710 payload) {
        class_9139<? super class_9129, T> codec = PayloadTypeRegistry.playS2C().codec(type);
        if (codec == null) throw new IllegalArgumentException("Payload type " + type + " is not registered for play S2C");
        class_9129 buf = new class_9129(Unpooled.buffer());
        codec.method_56432(buf, (T) payload);
        // Reaches the local client only when it plays as that player.
        MinecraftServer.hostToClient(player, client -> {
            T value = codec.method_56431(buf);
            ClientPlayNetworking.PlayPayloadHandler<T> handler = ClientPlayNetworking.receiver(type);
            if (handler != null) handler.receive(value, new ClientContext(client));
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends class_8710> void toServer(class_8710.class_9154<T> type, class_8710 payload) {
        class_310 client = class_310.method_1551();
        if (client.method_1562() == null) throw new IllegalStateException("Cannot send packets when not in game!");
        class_9139<? super class_9129, T> codec = PayloadTypeRegistry.playC2S().codec(type);
        if (codec == null) throw new IllegalArgumentException("Payload type " + type + " is not registered for play C2S");
        class_9129 buf = new class_9129(Unpooled.buffer());
        codec.method_56432(buf, (T) payload);
        UUID sender = client.field_1724.method_5667();
        MinecraftServer server = client.method_1576();
        Host.runOnServer(() -> {
            class_3222 player = server.method_3760().method_14602(sender);
            if (player == null) return; // left before the payload arrived
            T value = codec.method_56431(buf);
            ServerPlayNetworking.PlayPayloadHandler<T> handler = ServerPlayNetworking.receiver(type);
            if (handler != null) handler.receive(value, new ServerContext(server, player));
        });
    }

    private record ClientContext(class_310 client) implements ClientPlayNetworking.Context {}

    private record ServerContext(MinecraftServer server, class_3222 player) implements ServerPlayNetworking.Context {}
}
