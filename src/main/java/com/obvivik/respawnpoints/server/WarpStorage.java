package com.obvivik.respawnpoints.server;

import com.obvivik.respawnpoints.Constants;
import com.obvivik.respawnpoints.util.Slugs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

/**
 * Per-world registry of named warp waypoints, keyed by slug.
 *
 * <p>Persisted as persistent state under the key {@code respawnpoints_warps}, with a
 * {@code Version} field at the compound root. The serialized list lives at {@code Warps}.
 * {@link #load} decodes via {@link WarpPoint#readList}, which drops malformed entries;
 * dropped entries or an unexpected version are logged. The {@code Version} field is
 * written but not branched on.
 *
 * <p><b>Sees at load:</b> the overworld's persistent-state cache, key
 * {@code "respawnpoints_warps"}. Always the overworld, whichever level is passed in.
 * <p><b>Writes at runtime:</b> the in-memory {@link #warps} list, marked dirty after
 * each mutation. Mutation sites: {@link #add} (allocates a unique slug
 * via {@link Slugs#slugify}) and {@link #remove}.
 */
public class WarpStorage extends class_18 {
    private static final String KEY = "respawnpoints_warps";
    private static final int NBT_VERSION = 1;

    /**
     * Kept in insertion order and saved in that order.
     */
    private final List<WarpPoint> warps = new ArrayList<>();

    public static WarpStorage get(class_3218 level) {
        return level.method_8503().method_30002().method_17983().method_17924(
            new class_18.class_8645<>(WarpStorage::new, WarpStorage::load, null), KEY);
    }

    private static WarpStorage load(class_2487 nbt, class_7225.class_7874 registries) {
        WarpStorage s = new WarpStorage();
        // A missing Version reads as 0, so older saves log once on load but decode the same way.
        int loadedVersion = nbt.method_10545("Version") ? nbt.method_10550("Version") : 0;
        class_2499 list = nbt.method_10554("Warps", 10);
        int totalEntries = list.size();
        s.warps.addAll(WarpPoint.readList(list));
        // Counts entries readList left out; they are only logged, never restored.
        int dropped = totalEntries - s.warps.size();
        if (dropped > 0 || loadedVersion != NBT_VERSION) {
            Constants.LOG.info("Loaded warps v{} (expected v{}): {} entries, dropped {} corrupt",
                loadedVersion, NBT_VERSION, s.warps.size(), dropped);
        }
        return s;
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
        nbt.method_10569("Version", NBT_VERSION);
        nbt.method_10566("Warps", WarpPoint.writeList(warps));
        return nbt;
    }

    public List<WarpPoint> all() {
        // A copy, so callers cannot change the list; the WarpPoint objects themselves are shared.
        return List.copyOf(warps);
    }

    /**
     * Add a new warp at the given position. The {@code id} is derived from {@code name}
     * via {@link Slugs#slugify} and disambiguated with a numeric suffix when collisions exist.
     */
    public WarpPoint add(String name, String symbol, String dimension, class_2338 pos) {
        // Suffixes start at 2: if the slug is "home" and both "home" and "home-2" are taken, the
        // id becomes "home-3".
        String base = Slugs.slugify(name);
        String id = base;
        int n = 2;
        // Each try is a linear scan, so many collisions on one base cost quadratic time.
        while (find(id) != null) {
            id = base + "-" + (n++);
        }
        WarpPoint w = new WarpPoint(id, name, symbol, dimension, pos.method_10062());
        warps.add(w);
        method_80();
        return w;
    }

    public WarpPoint find(String id) {
        for (WarpPoint w : warps) if (w.id().equals(id)) return w;
        return null;
    }

    public boolean remove(String id) {
        // Removes every warp with that id; the data is marked dirty only if something was removed.
        boolean removed = warps.removeIf(w -> w.id().equals(id));
        if (removed) method_80();
        return removed;
    }
}
