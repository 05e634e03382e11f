// Stand-in for Minecraft's ServerLevel (class_3218): a dimension's flat terrain, loaded chunks, stored chunks and saved data.
package net.minecraft;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    /** Chunks kept loaded around each player, and around the world spawn in the overworld. */
    private static final int VIEW_DISTANCE = 10;
    private static final int SPAWN_CHUNKS = 2;
    private static final int TERRAIN_TOP = 63;

    private final MinecraftServer server;
    private final Path dir;
    private final Map<Long, class_2818> chunks = new HashMap<>();
    private final class_26 dataStorage;
    private final class_3215 chunkSource;

    /** dir: this dimension's folder inside the world folder. */
    public class_3218(MinecraftServer server, class_5321<class_1937> dimension, Path dir) {
        super(dimension, false);
        this.server = server;
        this.dir = dir;
        this.dataStorage = new class_26(dir.resolve("data"));
        this.chunkSource = new class_3215(this);
    }

    /** getServer / getDataStorage / getChunkSource */
    public MinecraftServer method_8503() { return server; }
    public class_26 method_17983() { return dataStorage; }
    public class_3215 method_14178() { return chunkSource; }

    /** getSharedSpawnPos: on top of the flat terrain at 0, 0. */
    public class_2338 method_43126() { return new class_2338(0, TERRAIN_TOP + 1, 0); }

    /** The flat terrain: bedrock floor, stone, a grass top in the overworld, air above. */
    public class_2680 hostTerrain(int y) {
        if (y == method_31607()) return class_2246.field_9987.method_9564();
        if (y < TERRAIN_TOP) return class_2246.field_10340.method_9564();
        if (y == TERRAIN_TOP) return (method_27983() == field_25179 ? class_2246.field_10219 : class_2246.field_10340).method_9564();
        return class_2246.field_10124.method_9564();
    }

    @Override public class_2680 method_8320(class_2338 pos) {
        if (pos.method_10264() < method_31607() || pos.method_10264() >= method_31600()) return class_2246.field_10124.method_9564();
        return method_8497(pos.method_10263() >> 4, pos.method_10260() >> 4).method_8320(pos);
    }

    @Override protected boolean hostStore(class_2338 pos, class_2680 state) {
        if (pos.method_10264() < method_31607() || pos.method_10264() >= method_31600()) return false;
        class_2818 chunk = method_8497(pos.method_10263() >> 4, pos.method_10260() >> 4);
        if (chunk.method_8320(pos).equals(state)) return false;
        chunk.hostSet(pos, state);
        return true;
    }

    /** hasChunkAt: is the chunk loaded? */
    public boolean method_22340(class_2338 pos) {
        return chunks.containsKey(class_1923.method_8331(pos.method_10263() >> 4, pos.method_10260() >> 4));
    }

    /** getChunk(x, z): loads it from its stored file, or generates it. */
    public class_2818 method_8497(int x, int z) {
        long key = class_1923.method_8331(x, z);
        class_2818 chunk = chunks.get(key);
        if (chunk != null) return chunk;
        Path file = hostChunkFile(x, z);
        boolean stored = Files.isRegularFile(file);
        chunk = new class_2818(this, new class_1923(x, z), !stored);
        if (stored) {
            try {
                chunk.hostRead(class_2507.method_30613(file, class_2505.method_53898()));
            } catch (Exception e) {
                System.err.println("Couldn't load chunk " + x + ", " + z + ": " + e);
            }
        }
        chunks.put(key, chunk);
        return chunk;
    }

    /** getHeightmapPos: one above the highest block of that kind in the column. */
    public class_2338 method_8598(class_2902.class_2903 type, class_2338 pos) {
        int x = pos.method_10263(), z = pos.method_10260();
        for (int y = method_31600() - 1; y >= method_31607(); y--) {
            if (type.hostCounts(method_8320(new class_2338(x, y, z)))) return new class_2338(x, y + 1, z);
        }
        return new class_2338(x, method_31607(), z);
    }

    public Path hostChunkFile(int x, int z) { return dir.resolve("region").resolve("c." + x + "." + z + ".dat"); }

    /** Loads the chunks within view of a position. */
    public void hostLoadAround(double x, double z) {
        int cx = (int) Math.floor(x) >> 4, cz = (int) Math.floor(z) >> 4;
        for (int i = -VIEW_DISTANCE; i <= VIEW_DISTANCE; i++) {
            for (int j = -VIEW_DISTANCE; j <= VIEW_DISTANCE; j++) method_8497(cx + i, cz + j);
        }
    }

    /** One tick: chunks out of every player's view (and the spawn chunks) are saved and unloaded. */
    public void hostTick() {
        Set<Long> keep = new HashSet<>();
        List<int[]> centres = new ArrayList<>();
        for (class_3222 p : server.method_3760().method_14571()) {
            if (p.method_37908() == this) centres.add(new int[] {p.method_24515().method_10263() >> 4, p.method_24515().method_10260() >> 4, VIEW_DISTANCE});
        }
        if (method_27983() == field_25179) centres.add(new int[] {method_43126().method_10263() >> 4, method_43126().method_10260() >> 4, SPAWN_CHUNKS});
        for (int[] c : centres) {
            for (int i = -c[2]; i <= c[2]; i++) {
                for (int j = -c[2]; j <= c[2]; j++) keep.add(class_1923.method_8331(c[0] + i, c[1] + j));
            }
        }
        chunks.entrySet().removeIf(e -> {
            if (keep.contains(e.getKey())) return false;
            saveChunk(e.getValue());
            return true;
        });
    }

    /** Saves the changed chunks and the saved data. */
    public void hostSave() {
        for (class_2818 c : chunks.values()) saveChunk(c);
        dataStorage.method_125();
    }

    private void saveChunk(class_2818 chunk) {
        if (!chunk.hostDirty()) return;
        try {
            Path file = hostChunkFile(chunk.method_12004().field_9181, chunk.method_12004().field_9180);
            Files.createDirectories(file.getParent());
            class_2507.method_30614(chunk.hostWrite(), file);
        } catch (Exception e) {
            System.err.println("Couldn't save chunk " + chunk.method_12004() + ": " + e);
        }
    }
}
