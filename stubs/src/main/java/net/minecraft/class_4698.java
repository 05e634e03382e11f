// Stand-in for Minecraft's IOWorker (class_4698): scans a chunk's stored data with a tag visitor.
package net.minecraft;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class class_4698 {
    private final class_3218 level;

    public class_4698(class_3218 level) { this.level = level; }

    /** scanChunk(pos, visitor): nothing is visited when the chunk was never saved. */
    public CompletableFuture<Void> method_39795(class_1923 pos, class_6836 visitor) {
        Path file = level.hostChunkFile(pos.field_9181, pos.field_9180);
        if (!Files.isRegularFile(file)) return CompletableFuture.completedFuture(null);
        // Reading and visiting happen on the calling thread, so the future is already done on
        // return; the game runs the scan on its storage worker and completes the future later.
        try {
            class_2487 root = class_2507.method_30613(file, class_2505.method_53898());
            if (visitor.method_39871(class_4614.hostById(10)) == class_6836.class_6838.field_36253) visit(root, visitor);
            return CompletableFuture.completedFuture(null);
        } catch (Exception e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    private static class_6836.class_6838 visit(class_2520 tag, class_6836 v) {
        if (tag instanceof class_2487 c) {
            for (Map.Entry<String, class_2520> e : c.hostTags().entrySet()) {
                class_4614<?> type = class_4614.hostById(e.getValue().method_10711());
                class_6836.class_6837 r = v.method_39863(type);
                if (r == class_6836.class_6837.field_36248) r = v.method_39865(type, e.getKey());
                if (r == class_6836.class_6837.field_36251) return class_6836.class_6838.field_36255;
                if (r == class_6836.class_6837.field_36250) break;
                if (r == class_6836.class_6837.field_36249) continue;
                class_6836.class_6838 vr = visit(e.getValue(), v);
                if (vr == class_6836.class_6838.field_36255) return vr;
                if (vr == class_6836.class_6838.field_36254) break;
            }
            return v.method_39870();
        }
        if (tag instanceof class_2499 l) {
            class_4614<?> type = class_4614.hostById(l.method_10601());
            class_6836.class_6838 lr = v.method_39864(type, l.size());
            if (lr == class_6836.class_6838.field_36255) return lr;
            if (lr == class_6836.class_6838.field_36254) return v.method_39870();
            for (int i = 0; i < l.size(); i++) {
                class_6836.class_6837 r = v.method_39872(type, i);
                if (r == class_6836.class_6837.field_36251) return class_6836.class_6838.field_36255;
                if (r == class_6836.class_6837.field_36250) break;
                if (r == class_6836.class_6837.field_36249) continue;
                class_6836.class_6838 vr = visit(l.get(i), v);
                if (vr == class_6836.class_6838.field_36255) return vr;
                if (vr == class_6836.class_6838.field_36254) break;
            }
            return v.method_39870();
        }
        if (tag instanceof class_2519 t) return v.method_39862(t.value());
        if (tag instanceof class_2481 t) return v.method_39857(t.value());
        if (tag instanceof class_2497 t) return v.method_39860(t.value());
        if (tag instanceof class_2503 t) return v.method_39861(t.value());
        if (tag instanceof class_2494 t) return v.method_39859(t.value());
        if (tag instanceof class_2489 t) return v.method_39858(t.value());
        if (tag instanceof class_2495 t) return v.method_39868(t.value());
        return v.method_39856();
    }
}
