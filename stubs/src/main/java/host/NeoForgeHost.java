// Stand-in for NeoForge's mod loading and network glue: builds the @Mod class and posts the game's events.
package host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import com.mojang.brigadier.CommandDispatcher;

import io.netty.buffer.Unpooled;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * NeoForge mode of the host: finds the mod's {@code @Mod} class in the class path entry that holds
 * META-INF/neoforge.mods.toml, constructs it with a mod bus, collects its payload handlers and turns
 * every {@link Loader} hook into a NeoForge event on {@link NeoForge#EVENT_BUS}.
 */
public final class NeoForgeHost implements Loader {
    private static final String MOD_DESC = "Lnet/neoforged/fml/common/Mod;";

    /** A registered payload type: its codec and its handler. */
    public record Handler<T extends class_8710>(class_9139<? super class_9129, T> codec, IPayloadHandler<T> handler) {}

    private final Map<class_8710.class_9154<?>, Handler<?>> toServer = new HashMap<>();
    private final Map<class_8710.class_9154<?>, Handler<?>> toClient = new HashMap<>();
    private final IEventBus modBus = BusBuilder.builder().build();
    private MinecraftServer server;

    private NeoForgeHost() {}

    /** Loads the mod the NeoForge way and makes this the host's loader. */
    public static void start() {
        NeoForgeHost host = new NeoForgeHost();
        Host.loader = host;
        for (String name : findModClasses()) host.construct(name);
        host.modBus.post(new RegisterPayloadHandlersEvent(host.toServer, host.toClient));
    }

    private void construct(String className) {
        try {
            Class<?> cls = Class.forName(className, true, NeoForgeHost.class.getClassLoader());
            Constructor<?> ctor = cls.getConstructors()[0];
            Class<?>[] types = ctor.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Only IEventBus parameters, which get the mod bus, and Dist parameters, which
                // always get CLIENT, are filled in. NeoForge also lets a @Mod constructor take its
                // ModContainer, which throws here.
                if (types[i] == IEventBus.class) args[i] = modBus;
                else if (types[i] == Dist.class) args[i] = Dist.CLIENT;
                else throw new IllegalStateException("@Mod constructor takes unknown " + types[i]);
            }
            ctor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot construct @Mod class " + className, e);
        }
    }

    /** Classes annotated @Mod in every class path entry that holds META-INF/neoforge.mods.toml. */
    private static List<String> findModClasses() {
        List<String> found = new ArrayList<>();
        try {
            String marker = "META-INF/neoforge.mods.toml";
            for (URL url : Collections.list(NeoForgeHost.class.getClassLoader().getResources(marker))) {
                found.addAll(ClassScan.annotated(ClassScan.rootOf(url, marker), MOD_DESC));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }

    @Override
    public void serverStarting(MinecraftServer server) {
        this.server = server;
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
    }

    @Override
    public void serverTickEnd(MinecraftServer server) { NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server)); }

    @Override
    public void registerCommands(CommandDispatcher<class_2168> dispatcher) {
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    @Override
    public void playerJoined(class_3222 player) { NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player)); }

    @Override
    public void playerLeft(class_3222 player) { NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player)); }

    @Override
    public boolean death(class_3222 player) {
        // Fires only for players, while NeoForge posts LivingDeathEvent for every living entity
        // that dies. A cancelled event makes this return false.
        return !NeoForge.EVENT_BUS.post(new LivingDeathEvent(player)).isCanceled();
    }

    @Override
    public boolean beforeBlockBreak(class_1937 level, class_1657 player, class_2338 pos, class_2680 state) {
        return !NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(pos, player)).isCanceled();
    }

    /** A cancelled use skips the vanilla use, reported as handled (field_5812); otherwise it goes on. */
    @Override
    public class_1269 useBlock(class_1657 player, class_1937 level, class_1268 hand, class_3965 hit) {
        PlayerInteractEvent.RightClickBlock e = new PlayerInteractEvent.RightClickBlock(player, hand, hit.method_17777());
        return NeoForge.EVENT_BUS.post(e).isCanceled() ? class_1269.field_5812 : class_1269.field_5811;
    }

    @Override
    public void clientTickEnd(class_310 client) { NeoForge.EVENT_BUS.post(new ClientTickEvent.Post()); }

    @Override
    public void clientDisconnected(class_310 client) { NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut()); }

    /** Encodes now; on the next client tick the local player, if it is the target, decodes and handles it. */
    @Override
    public void sendToClient(class_3222 player, class_8710 payload) {
        UUID target = player.method_5667();
        send(toClient, payload, true, () -> {
            class_1657 local = class_310.method_1551().field_1724;
            return local != null && local.method_5667().equals(target) ? local : null;
        });
    }

    /** Encodes now; on the next server tick the sending player's current server entity handles it. */
    @Override
    public void sendToServer(class_8710 payload) {
        UUID sender = class_310.method_1551().field_1724.method_5667();
        send(toServer, payload, false, () -> server.method_3760().method_14602(sender));
    }

    /**
     * NeoForge writes the bytes to the network connection. Here the payload is encoded into a
     * local buffer, and the same buffer is decoded on the receiving side's next tick.
     */
    @SuppressWarnings("unchecked")
    private static <T extends class_8710> void send(Map<class_8710.class_9154<?>, Handler<?>> table, class_8710 payload,
            boolean toClient, Supplier<class_1657> receiver) {
        Handler<T> h = (Handler<T>) table.get(payload.method_56479());
        if (h == null) throw new IllegalStateException("payload type not registered for this direction: " + payload);
        class_9129 buf = new class_9129(Unpooled.buffer());
        h.codec().method_56432(buf, (T) payload);
        Runnable arrive = () -> {
            class_1657 player = receiver.get();
            if (player == null) return;
            T decoded = h.codec().method_56431(buf);
            h.handler().handle(decoded, new IPayloadContext() {
                // Runs the work at once on the calling thread, where NeoForge queues it on the
                // main thread and returns a future.
                @Override public void enqueueWork(Runnable work) { work.run(); }
                @Override public class_1657 player() { return player; }
            });
        };
        if (toClient) Host.runOnClient(arrive);
        else Host.runOnServer(arrive);
    }
}
