// Stand-in for Minecraft's NbtIo (class_2507): gzipped NBT files in the standard binary layout.
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class class_2507 {
    private class_2507() {}

    /** writeCompressed(tag, path) */
    public static void method_30614(class_2487 tag, Path path) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(path))))) {
            out.writeByte(10);
            out.writeUTF("");
            write(out, tag);
        }
    }

    /** readCompressed(path, accounter) */
    public static class_2487 method_30613(Path path, class_2505 accounter) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(path))))) {
            if (in.readByte() != 10) throw new IOException("Root tag must be a named compound tag");
            in.readUTF();
            return (class_2487) read(in, 10, 0);
        }
    }

    private static void write(DataOutput out, class_2520 tag) throws IOException {
        if (tag instanceof class_2481 t) out.writeByte(t.value());
        else if (tag instanceof class_2497 t) out.writeInt(t.value());
        else if (tag instanceof class_2503 t) out.writeLong(t.value());
        else if (tag instanceof class_2494 t) out.writeFloat(t.value());
        else if (tag instanceof class_2489 t) out.writeDouble(t.value());
        else if (tag instanceof class_2519 t) out.writeUTF(t.value());
        else if (tag instanceof class_2495 t) {
            out.writeInt(t.value().length);
            for (int v : t.value()) out.writeInt(v);
        } else if (tag instanceof class_2499 t) {
            out.writeByte(t.method_10601());
            out.writeInt(t.size());
            for (class_2520 e : t) write(out, e);
        } else if (tag instanceof class_2487 t) {
            for (Map.Entry<String, class_2520> e : t.hostTags().entrySet()) {
                out.writeByte(e.getValue().method_10711());
                out.writeUTF(e.getKey());
                write(out, e.getValue());
            }
            out.writeByte(0);
        } else {
            throw new IOException("Unknown tag " + tag);
        }
    }

    private static class_2520 read(DataInput in, int type, int depth) throws IOException {
        if (depth > 512) throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        switch (type) {
            case 1: return new class_2481(in.readByte());
            case 3: return new class_2497(in.readInt());
            case 4: return new class_2503(in.readLong());
            case 5: return new class_2494(in.readFloat());
            case 6: return new class_2489(in.readDouble());
            case 8: return new class_2519(in.readUTF());
            case 11: {
                int[] v = new int[in.readInt()];
                for (int i = 0; i < v.length; i++) v[i] = in.readInt();
                return new class_2495(v);
            }
            case 9: {
                int elem = in.readByte();
                int n = in.readInt();
                class_2499 list = new class_2499();
                for (int i = 0; i < n; i++) list.add(read(in, elem, depth + 1));
                return list;
            }
            case 10: {
                class_2487 c = new class_2487();
                for (int t; (t = in.readByte()) != 0; ) {
                    String key = in.readUTF();
                    c.method_10566(key, read(in, t, depth + 1));
                }
                return c;
            }
            // Short, byte-array and long-array tags (ids 2, 7 and 12) are not read here and throw,
            // unlike the game, which reads every NBT type.
            default: throw new IOException("Unsupported NBT tag type " + type);
        }
    }
}
