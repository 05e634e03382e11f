// Stand-in for Minecraft's StreamCodec (class_9139): encodes a value into a buffer and decodes it back.
package net.minecraft;

import java.util.function.BiConsumer;
import java.util.function.Function;

public interface class_9139<B, V> {
    /** decode */
    V method_56431(B buf);

    /** encode */
    void method_56432(B buf, V value);

    /** ofMember(value writer, reader) */
    static <B, V> class_9139<B, V> method_56438(BiConsumer<V, B> writer, Function<B, V> reader) {
        return new class_9139<>() {
            @Override public V method_56431(B buf) { return reader.apply(buf); }
            @Override public void method_56432(B buf, V value) { writer.accept(value, buf); }
        };
    }
}
