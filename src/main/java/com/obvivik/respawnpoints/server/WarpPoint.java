package com.obvivik.respawnpoints.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;

/**
 * A named warp: its slug id, display name, symbol, dimension id string and block position.
 * Stored in {@link WarpStorage}'s list under {@code Warps}.
 */
public record WarpPoint(String id, String name, String symbol, String dimension, class_2338 pos) {

    public static List<WarpPoint> readList(class_2499 list) {
        List<WarpPoint> out = new ArrayList<>();
        for (int i = 0; i < list.size(); ++i) {
            class_2487 c = list.method_10602(i);
            // A malformed entry (no id or dimension) is dropped; WarpStorage logs the count.
            String id = c.method_10558("Id");
            String dim = c.method_10558("Dim");
            if (id.isEmpty() || dim.isEmpty()) continue;
            out.add(new WarpPoint(id, c.method_10558("Name"), c.method_10558("Symbol"), dim,
                new class_2338(c.method_10550("X"), c.method_10550("Y"), c.method_10550("Z"))));
        }
        return out;
    }

    public static class_2499 writeList(List<WarpPoint> warps) {
        class_2499 list = new class_2499();
        for (WarpPoint w : warps) {
            class_2487 c = new class_2487();
            c.method_10582("Id", w.id());
            c.method_10582("Name", w.name());
            c.method_10582("Symbol", w.symbol());
            c.method_10582("Dim", w.dimension());
            c.method_10569("X", w.pos().method_10263());
            c.method_10569("Y", w.pos().method_10264());
            c.method_10569("Z", w.pos().method_10260());
            list.add(c);
        }
        return list;
    }
}
