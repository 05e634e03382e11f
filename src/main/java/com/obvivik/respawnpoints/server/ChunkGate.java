package com.obvivik.respawnpoints.server;

import com.obvivik.respawnpoints.Constants;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1923;
import net.minecraft.class_2806;
import net.minecraft.class_3218;
import net.minecraft.class_4614;
import net.minecraft.class_6836;
import net.minecraft.class_7923;

/**
 * Checks whether a chunk is saved on disk with the full status, for the near-death
 * scanners. Reads the stored chunk data with {@link StatusProbe} instead of loading
 * the chunk.
 */
public final class ChunkGate {

    /**
     * Static helpers only. The class is never instantiated.
     */
    private ChunkGate() {
    }

    /**
     * Serialized id of the full chunk status, resolved from the registry.
     */
    private static final String FULL_STATUS =
            class_7923.field_41184.method_10221(class_2806.field_12803).toString();

    /**
     * Per-scan state: memoized results plus a disk-probe budget. Beyond the budget we
     * return "not full" without caching.
     */
    public static final class Scan {
        /**
         * Holds both true and false results, keyed by packed chunk position.
         */
        private final Map<Long, Boolean> full = new HashMap<>();
        /**
         * Counts disk probes made through this Scan, including failed ones. It is never reset, so
         * each scan pass needs a new Scan.
         */
        private int count;
    }

    /**
     * Is this chunk saved on disk with the full status? Results are memoized per scan,
     * and disk probes are limited by the configured per-tick maximum.
     */
    public static boolean isSavedFull(class_3218 level, int chunkX, int chunkZ, Scan scan) {
        // Packs both chunk coordinates into one long, used as the memo key.
        long key = class_1923.method_8331(chunkX, chunkZ);
        Boolean cached = scan.full.get(key);
        // A cached answer, true or false, returns without using any of the probe budget.
        if (cached != null) {
            return cached;
        }

        boolean result = false;
        int maxScans = RespawnConfig.getNearDeathMaxScansPerTick();
        // Past the budget the answer is false and is not cached, so a later Scan can still probe
        // that chunk. With a maximum of 4 and six uncached chunks, four are probed and two read as
        // false. A maximum of 0 or less makes every uncached chunk false.
        if (scan.count < maxScans) {
            // The budget is spent before probing, so a probe that throws still uses one slot, and
            // its false result is cached.
            scan.count++;
            result = probeDisk(level, chunkX, chunkZ);
            scan.full.put(key, result);
        }
        return result;
    }

    private static boolean probeDisk(class_3218 level, int chunkX, int chunkZ) {
        // A new probe on every call, because the probe carries per-chunk state.
        StatusProbe probe = new StatusProbe();
        try {
            // Scan the stored chunk data with the probe and wait for it to finish.
            level.method_14178().method_39777()
                    .method_39795(new class_1923(chunkX, chunkZ), probe).join();
        } catch (Exception e) {
            // Storage failures count as not full.
            return false;
        }
        // Log chunks that were found on disk but whose stored status is not full.
        if (probe.seenRoot && !probe.full) {
            // seenRoot stays false when no data is stored for the chunk, so absent chunks return
            // false without logging.
            Constants.LOG.debug("ChunkGate: chunk [{}, {}] stage '{}', need '{}'",
                    chunkX, chunkZ, probe.foundStatus, FULL_STATUS);
        }
        // This is false when there is no stored data, no Status string, or a status other than
        // full.
        return probe.full;
    }

    /**
     * Minimal tag scanner (no tree allocated): records the string value that follows a
     * "Status" entry and stops scanning once it has it.
     */
    private static final class StatusProbe implements class_6836 {
        /**
         * Set once the root compound is visited, meaning stored data exists.
         */
        boolean seenRoot;
        boolean full;
        String foundStatus = "";
        private boolean awaitingStatus; // the last entry name seen was "Status"

        @Override
        public class_6836.class_6838 method_39871(class_4614<?> type) {
            seenRoot = true; // root compound: descend
            return class_6836.class_6838.field_36253;
        }

        @Override
        public class_6836.class_6837 method_39865(class_4614<?> type, String id) {
            // A Status entry at any depth arms the flag. The next string value seen is taken as
            // its status.
            if ("Status".equals(id)) {
                awaitingStatus = true;
            }
            return class_6836.class_6837.field_36248; // read every tag
        }

        @Override
        public class_6836.class_6838 method_39862(String entry) {
            // The first armed string decides the result and stops the scan, so later entries are
            // never read.
            if (awaitingStatus) {
                awaitingStatus = false;
                foundStatus = entry;
                full = FULL_STATUS.equals(entry);
                return class_6836.class_6838.field_36255; // done
            }
            return class_6836.class_6838.field_36253;
        }

        /**
         * Other value kinds are skipped and scanning continues.
         */
        @Override
        public class_6836.class_6838 method_39856() {
            return class_6836.class_6838.field_36253;
        }

        @Override
        public class_6836.class_6838 method_39857(byte entry) {
            return class_6836.class_6838.field_36253;
        }

        @Override
        public class_6836.class_6838 method_39866(short entry) {
            return class_6836.class_6838.field_36253;
        }

        @Override
        public class_6836.class_6838 method_39860(int entry) {
            return class_6836.class_6838.field_36253;
        }

        @Override
        public class_6836.class_6838 method_39861(long entry) {
            return class_6836.class_6838.field_36253;
        }

        @Override
        public class_6836.class_6838 method_39859(float entry) {
            return class_6836.class_6838.field_36253;
        }

        @Override
        public class_6836.class_6838 method_39858(double entry) {
            return class_6836.class_6838.field_36253;
        }

        @Override
        public class_6836.class_6838 method_39867(byte[] entry) {
            return class_6836.class_6838.field_36253;
        }

        @Override
        public class_6836.class_6838 method_39868(int[] entry) {
            return class_6836.class_6838.field_36253;
        }

        @Override
        public class_6836.class_6838 method_39869(long[] entry) {
            return class_6836.class_6838.field_36253;
        }

        @Override
        public class_6836.class_6838 method_39864(class_4614<?> type, int size) {
            awaitingStatus = false; // "Status" was not followed by a string; keep scanning
            return class_6836.class_6838.field_36253;
        }

        @Override
        public class_6836.class_6837 method_39863(class_4614<?> type) {
            // Clears the flag, so a Status that starts a nested value is not matched against some
            // later string.
            awaitingStatus = false;
            return class_6836.class_6837.field_36248;
        }

        @Override
        public class_6836.class_6837 method_39872(class_4614<?> type, int size) {
            awaitingStatus = false;
            return class_6836.class_6837.field_36248;
        }

        @Override
        public class_6836.class_6838 method_39870() {
            awaitingStatus = false;
            return class_6836.class_6838.field_36253;
        }
    }
}
