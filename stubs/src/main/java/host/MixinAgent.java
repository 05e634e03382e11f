// Stand-in for Fabric Loader's Mixin bootstrap: a Java agent that applies mixin configs with the real Mixin library.
package host;

import host.mixin.HostMixinService;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.MixinEnvironment.Side;
import org.spongepowered.asm.mixin.Mixins;

/**
 * {@code -javaagent:stubs.jar[=config1.json,config2.json]} (default {@code respawnpoints.mixins.json}).
 * Server and client run in one process, so the side is CLIENT and a config's "server" list is applied too.
 */
public final class MixinAgent {
    private MixinAgent() {}

    /** Packages never transformed: the JDK, Mixin itself and the libraries it runs on, and this agent. */
    private static final String[] SKIPPED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/asm/",
        "com/google/", "host/mixin/", "host/MixinAgent"
    };

    public static void premain(String args, Instrumentation inst) throws Exception {
        String[] configs = (args == null || args.isBlank() ? "respawnpoints.mixins.json" : args).split(",");
        MixinBootstrap.init();
        for (Phase phase : new Phase[] {Phase.PREINIT, Phase.INIT, Phase.DEFAULT}) {
            MixinEnvironment.getEnvironment(phase).setSide(Side.CLIENT);
        }
        for (String config : configs) {
            HostMixinService.CONFIGS.add(config.trim());
            Mixins.addConfiguration(config.trim());
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, Phase.INIT);
        gotoPhase.invoke(null, Phase.DEFAULT);
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                                    ProtectionDomain domain, byte[] bytes) {
                if (loader == null || className == null || redefined != null || skipped(className)) return null;
                try {
                    byte[] out = HostMixinService.transformer.transformClassBytes(
                            className.replace('/', '.'), className.replace('/', '.'), bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    System.err.println("[MixinAgent] failed to apply mixins to " + className);
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }

    private static boolean skipped(String className) {
        for (String prefix : SKIPPED) if (className.startsWith(prefix)) return true;
        return false;
    }
}
