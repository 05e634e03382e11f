// Stand-in for Minecraft's LevelChunk (class_2818): a 16x16 column, stored as its changes from the flat terrain.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no sections: only blocks that differ from the flat terrain are kept, and every other block
 * reads as that terrain, unlike Minecraft's LevelChunk.
 */
public class class_2818 {
    private final class_3218 level;
    private final class_1923 pos;
    private final Map<class_2338, class_2680> changed = new HashMap<>();
    private boolean dirty;

    public class_2818(class_3218 level, class_1923 pos, boolean generated) {
        this.level = level;
        this.pos = pos;
        this.dirty = generated;
    }

    /** getPos */
    public class_1923 method_12004() { return pos; }

    public class_2680 method_8320(class_2338 p) {
        class_2680 s = changed.get(p);
        return s != null ? s : level.hostTerrain(p.method_10264());
    }

    void hostSet(class_2338 p, class_2680 state) {
        if (state.equals(level.hostTerrain(p.method_10264()))) changed.remove(p);
        else changed.put(p, state);
        dirty = true;
    }

    boolean hostDirty() { return dirty; }

    /** The stored form: status full, then every changed block. */
    class_2487 hostWrite() {
        class_2487 tag = new class_2487();
        tag.method_10582("Status", class_7923.field_41184.method_10221(class_2806.field_12803).toString());
        tag.method_10569("xPos", pos.field_9181);
        tag.method_10569("zPos", pos.field_9180);
        // A flat list of changed blocks stands where Minecraft's chunk format keeps per-section
        // palettes.
        class_2499 blocks = new class_2499();
        changed.forEach((p, s) -> {
            class_2487 b = new class_2487();
            b.method_10569("X", p.method_10263());
            b.method_10569("Y", p.method_10264());
            b.method_10569("Z", p.method_10260());
            b.method_10582("Name", s.method_26204().hostId());
            class_2487 props = new class_2487();
            s.hostValues().forEach((k, v) -> props.method_10582(k.method_11899(), v.toString()));
            b.method_10566("Properties", props);
            blocks.add(b);
        });
        tag.method_10566("Blocks", blocks);
        dirty = false;
        return tag;
    }

    void hostRead(class_2487 tag) {
        class_2499 blocks = tag.method_10554("Blocks", 10);
        for (int i = 0; i < blocks.size(); i++) {
            class_2487 b = blocks.method_10602(i);
            class_2248 block = class_2246.hostById(b.method_10558("Name"));
            if (block == null) continue;
            class_2680 s = block.method_9564();
            class_2487 props = b.method_10562("Properties");
            for (class_2769<?> p : block.hostProperties()) s = with(s, p, props.method_10558(p.method_11899()));
            changed.put(new class_2338(b.method_10550("X"), b.method_10550("Y"), b.method_10550("Z")), s);
        }
    }

    static <T extends Comparable<T>> class_2680 with(class_2680 state, class_2769<T> property, String value) {
        T v = property.hostParse(value);
        return v == null ? state : state.method_11657(property, v);
    }
}
