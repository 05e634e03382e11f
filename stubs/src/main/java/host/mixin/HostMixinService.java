// Stand-in for Fabric Loader's Mixin service (Knot's): gives the real Mixin library class bytes and resources from the class path.
package host.mixin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

/** The Mixin service of the stand-in host: everything is read from the system class path. */
public class HostMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
    /** The Mixin transformer, handed over by Mixin in {@link #offer}. */
    public static IMixinTransformer transformer;
    /** Config resources whose "server" list is also applied (host runs both sides in one process). */
    public static final Set<String> CONFIGS = new HashSet<>();

    private static final ClassLoader LOADER = ClassLoader.getSystemClassLoader();

    @Override public String getName() { return "Stand-in host"; }
    @Override public boolean isValid() { return true; }

    @Override
    public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory factory) transformer = factory.createTransformer();
        super.offer(internal);
    }

    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of(); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual("host"); }

    @Override
    public InputStream getResourceAsStream(String name) {
        InputStream in = LOADER.getResourceAsStream(name);
        if (in == null || !CONFIGS.contains(name)) return in;
        // One process is both sides: the "server" list joins the "client" list (the side is CLIENT).
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject config = JsonParser.parseReader(reader).getAsJsonObject();
            JsonElement server = config.remove("server");
            if (server != null && server.isJsonArray()) {
                JsonElement client = config.get("client");
                JsonArray merged = client != null && client.isJsonArray() ? client.getAsJsonArray() : new JsonArray();
                merged.addAll(server.getAsJsonArray());
                config.add("client", merged);
            }
            return new ByteArrayInputStream(config.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read mixin config " + name, e);
        }
    }

    @Override protected ILogger createLogger(String name) { return new ErrLogger(name); }

    // IClassProvider

    @Override @Deprecated public URL[] getClassPath() { return new URL[0]; }
    /**
     * Looks classes up in the system class loader, whereas Fabric Loader's Knot loads the game and
     * the mods through its own class loader.
     */
    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return Class.forName(name, false, LOADER); }
    @Override public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException { return Class.forName(name, initialize, LOADER); }
    @Override public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException { return Class.forName(name, initialize, LOADER); }

    // IClassBytecodeProvider

    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true, 0); }
    @Override public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException { return getClassNode(name, runTransformers, 0); }

    /**
     * The runTransformers flag is ignored, so the bytes are read untransformed from the system
     * class path, whereas Knot can first apply its other class transformations.
     */
    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
        String path = name.replace('.', '/') + ".class";
        try (InputStream in = LOADER.getResourceAsStream(path)) {
            if (in == null) throw new ClassNotFoundException(name);
            ClassNode node = new ClassNode();
            new ClassReader(in.readAllBytes()).accept(node, readerFlags);
            return node;
        }
    }

    /** Mixin's log lines go to standard error (debug and trace are dropped). */
    static final class ErrLogger extends LoggerAdapterAbstract {
        ErrLogger(String name) { super(name); }

        @Override public String getType() { return "System.err"; }
        @Override public void catching(Level level, Throwable t) { log(level, "Catching " + t, t); }

        @Override
        public void log(Level level, String message, Object... params) {
            FormattedMessage formatted = new FormattedMessage(message, params);
            if (formatted.hasThrowable()) log(level, formatted.getMessage(), formatted.getThrowable());
            else if (shown(level)) System.err.println("[" + getId() + "/" + level + "] " + formatted.getMessage());
        }

        @Override
        public void log(Level level, String message, Throwable t) {
            if (!shown(level)) return;
            System.err.println("[" + getId() + "/" + level + "] " + message);
            t.printStackTrace();
        }

        @Override public <T extends Throwable> T throwing(T t) { log(Level.WARN, "Throwing " + t, t); return t; }

        private static boolean shown(Level level) { return level != Level.DEBUG && level != Level.TRACE; }
    }
}
