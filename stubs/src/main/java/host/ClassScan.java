// Stand-in host: finds the classes carrying a loader's annotation in a class path entry, as the
// NeoForge and JourneyMap stand-ins discover their @Mod and @JourneyMapPlugin classes.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ClassScan {
    private ClassScan() {}

    /** The class path entry (jar or folder) that holds the resource found at url under the name marker. */
    public static Path rootOf(URL url, String marker) throws IOException {
        try {
            if (url.getProtocol().equals("jar")) {
                return Path.of(((JarURLConnection) url.openConnection()).getJarFileURL().toURI());
            }
            Path path = Path.of(url.toURI());
            for (int i = marker.isEmpty() ? 0 : marker.split("/").length; i > 0; i--) path = path.getParent();
            return path;
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /** Names of the classes in the jar or folder annotated with the given descriptor (e.g. "Lpkg/Mod;"). */
    public static List<String> annotated(Path root, String descriptor) throws IOException {
        List<String> found = new ArrayList<>();
        if (Files.isDirectory(root)) {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    try (InputStream in = Files.newInputStream(file)) {
                        check(in, descriptor, found);
                    }
                }
            }
        } else {
            try (JarFile jar = new JarFile(root.toFile())) {
                for (JarEntry entry : Collections.list(jar.entries())) {
                    if (!entry.getName().endsWith(".class")) continue;
                    try (InputStream in = jar.getInputStream(entry)) {
                        check(in, descriptor, found);
                    }
                }
            }
        }
        return found;
    }

    private static void check(InputStream in, String descriptor, List<String> found) throws IOException {
        ClassReader reader = new ClassReader(in);
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                if (desc.equals(descriptor)) found.add(reader.getClassName().replace('/', '.'));
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }
}
