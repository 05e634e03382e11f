/*
 * Picks a respawn position inside a ring around a player's death point by sampling random columns
 * and testing them in stages that grow less strict. isFeasible only probes whether some sampled
 * column in the ring is loaded or reported saved full by ChunkGate. find runs the staged search:
 * first a roof spot when the death was at or above y 127 in the field_25180 dimension, then spots
 * passing isDrySafe, then spots passing the looser isDryRisky, and outside that dimension a water
 * surface passing isSwimSpot. All stages of one find call share one SearchState, which caps disk
 * loads at MAX_DISK_LOADS. Every exit logs the elapsed time, and a null result means no stage
 * succeeded.
 */
package com.obvivik.respawnpoints.server;

import com.obvivik.respawnpoints.Constants;

import java.util.Set;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3610;
import net.minecraft.class_3612;

public final class NearDeathSearch {
    /**
     * Sample counts for the stages of find; with 48, 32 and 16 attempts, one search tests at most
     * 96 columns plus the roof spot.
     */
    private static final int POINT_ATTEMPTS = 48;
    private static final int RISKY_ATTEMPTS = 32;
    private static final int SWIM_ATTEMPTS = 16;
    /**
     * Number of columns isFeasible probes before it reports false.
     */
    private static final int FEASIBILITY_SAMPLES = 24;
    /**
     * Cap on chunks one find call may load from disk; once reached, unloaded columns are skipped
     * instead of loaded.
     */
    private static final int MAX_DISK_LOADS = 8;

    private NearDeathSearch() {
    }

    /**
     * Blocks that disqualify a spot under the strict check when found at the spot, directly above
     * it or directly below it, as tested by bannedAt.
     */
    private static final Set<class_2248> DRY_BANNED = Set.of(
        class_2246.field_10164, class_2246.field_10036, class_2246.field_22089,
        class_2246.field_10029, class_2246.field_10092, class_2246.field_17350,
        class_2246.field_23860, class_2246.field_27879, class_2246.field_10606
    );
    /**
     * Both entries also appear in DRY_BANNED, so any spot the strict list allows also passes this
     * list.
     */
    private static final Set<class_2248> RISKY_BANNED = Set.of(
        class_2246.field_10164, class_2246.field_10036
    );

    /**
     * Returns true as soon as one of FEASIBILITY_SAMPLES random columns is loaded at the death
     * height or its chunk is reported saved full; true only means a column could be examined, not
     * that find will return a spot.
     */
    public static boolean isFeasible(class_3222 player) {
        class_3218 level = player.field_13995
            .method_3847(player.method_37908().method_27983());
        // A null level from the server's lookup of the player's dimension key means no search is
        // possible.
        if (level == null) return false;
        class_2338 deathPos = player.method_24515();
        int radius = bandRadius();
        int minDist = bandMin(radius);
        ChunkGate.Scan scan = new ChunkGate.Scan();
        for (int i = 0; i < FEASIBILITY_SAMPLES; i++) {
            int[] xz = polar(level, deathPos, minDist, radius);
            class_2338 probe = new class_2338(xz[0], deathPos.method_10264(), xz[1]);
            if (level.method_22340(probe)) return true;
            // Shifting right by 4 turns block coordinates into chunk coordinates, since a chunk is
            // 16 blocks wide; x = -37 gives chunk -3 because the shift rounds toward negative
            // infinity.
            if (ChunkGate.isSavedFull(level, xz[0] >> 4, xz[1] >> 4, scan)) return true;
        }
        return false;
    }

    /**
     * Returns the first position that passes the current stage's test, or null. Each stage draws
     * fresh random columns, so a column rejected by isDrySafe may still be returned later under
     * isDryRisky.
     */
    public static class_2338 find(class_3222 player, class_3218 level, class_2338 deathPos) {
        long t0 = System.nanoTime();
        int radius = bandRadius();
        int minDist = bandMin(radius);
        boolean nether = level.method_27983() == class_1937.field_25180;
        // In the field_25180 dimension a death at y 127 or higher counts as above the roof and any
        // other death as below it; the two flags keep every candidate on the same side as the
        // death.
        boolean aboveRoof = nether && deathPos.method_10264() >= 127;
        boolean belowRoof = nether && !aboveRoof;
        SearchState state = new SearchState();

        if (aboveRoof) {
            // Tries the spot straight above the death column at y 128 first, accepting either dry
            // check.
            class_2338 roof = new class_2338(deathPos.method_10263(), 128, deathPos.method_10260());
            if (ensureLoaded(level, roof, state)
                && (isDrySafe(level, roof) || isDryRisky(level, roof))) {
                log(radius, minDist, t0);
                return roof;
            }
        }

        for (int i = 0; i < POINT_ATTEMPTS; i++) {
            int[] xz = polar(level, deathPos, minDist, radius);
            // Loading is tested at the death height only; a column that is unloaded and cannot be
            // loaded within the budget is skipped but still uses up an attempt.
            if (!ensureLoadedColumn(level, xz[0], xz[1], deathPos.method_10264(), state)) continue;

            class_2338 surface = heightCandidate(level, xz[0], xz[1], belowRoof, aboveRoof);
            if (surface != null && isDrySafe(level, surface)) {
                log(radius, minDist, t0);
                return surface;
            }

            // Reached only when the column's top fails, this scans the same column downward
            // through a vertical window around the death height with the strict check.
            class_2338 cave = volumetricCandidate(level, deathPos, xz[0], xz[1], belowRoof, aboveRoof, true);
            if (cave != null) {
                log(radius, minDist, t0);
                return cave;
            }
        }

        // The second stage repeats the sampling but accepts isDryRisky, which bans fewer blocks.
        for (int i = 0; i < RISKY_ATTEMPTS; i++) {
            int[] xz = polar(level, deathPos, minDist, radius);
            if (!ensureLoadedColumn(level, xz[0], xz[1], deathPos.method_10264(), state)) continue;

            class_2338 surface = heightCandidate(level, xz[0], xz[1], belowRoof, aboveRoof);
            if (surface != null && (isDrySafe(level, surface) || isDryRisky(level, surface))) {
                log(radius, minDist, t0);
                return surface;
            }

            class_2338 cave = volumetricCandidate(level, deathPos, xz[0], xz[1], belowRoof, aboveRoof, false);
            if (cave != null) {
                log(radius, minDist, t0);
                return cave;
            }
        }

        // Water spots are never tried in the field_25180 dimension.
        if (!nether) {
            for (int i = 0; i < SWIM_ATTEMPTS; i++) {
                int[] xz = polar(level, deathPos, minDist, radius);
                if (!ensureLoadedColumn(level, xz[0], xz[1], deathPos.method_10264(), state)) continue;
                // The surface height is the air above the top block, so the water surface is one
                // lower.
                int y = level.method_8598(class_2902.class_2903.field_13202, new class_2338(xz[0], 0, xz[1])).method_10264() - 1;
                class_2338 candidate = new class_2338(xz[0], y, xz[1]);
                if (isSwimSpot(level, candidate)) {
                    log(radius, minDist, t0);
                    return candidate;
                }
            }
        }

        log(radius, minDist, t0);
        return null;
    }

    /**
     * The radius is never below 16, so a configured radius of 5 gives 16.
     */
    private static int bandRadius() {
        return Math.max(16, RespawnConfig.getNearDeathRadius());
    }

    /**
     * Clamps the configured minimum into 0..radius, so a minimum of 40 with radius 32 gives 32,
     * and a negative minimum gives 0.
     */
    private static int bandMin(int radius) {
        return Math.min(Math.max(0, RespawnConfig.getNearDeathMinDistance()), radius);
    }

    // Uniform sample over the annulus between minDist and radius around origin.
    private static int[] polar(class_3218 level, class_2338 origin, int minDist, int radius) {
        double angle = level.field_9229.method_43058() * Math.PI * 2.0;
        // The distance is the square root of a uniform value between minDist² and radius², which
        // spreads samples evenly by area; with minDist 0 and radius 16, half the samples land
        // beyond about 11.3 blocks. span is at least 1, so equal bounds still return minDist, and
        // long arithmetic keeps large radii from overflowing int when squared.
        double span = Math.max(1L, (long) radius * radius - (long) minDist * minDist);
        double dist = Math.sqrt((long) minDist * minDist + level.field_9229.method_43058() * span);
        int x = origin.method_10263() + (int) Math.round(Math.cos(angle) * dist);
        int z = origin.method_10260() + (int) Math.round(Math.sin(angle) * dist);
        return new int[]{x, z};
    }

    private static boolean ensureLoadedColumn(class_3218 level, int x, int z, int y, SearchState state) {
        return ensureLoaded(level, new class_2338(x, y, z), state);
    }

    /**
     * A loaded position passes at once. Otherwise the chunk is loaded only while the budget
     * remains and ChunkGate reports it saved full; the budget counts load attempts, and the final
     * check reports whether the load took effect.
     */
    private static boolean ensureLoaded(class_3218 level, class_2338 pos, SearchState state) {
        if (level.method_22340(pos)) return true;
        if (state.loads >= MAX_DISK_LOADS) return false;
        if (!ChunkGate.isSavedFull(level, pos.method_10263() >> 4, pos.method_10260() >> 4, state.scan)) return false;
        level.method_8497(pos.method_10263() >> 4, pos.method_10260() >> 4);
        state.loads++;
        return level.method_22340(pos);
    }

    private static class_2338 heightCandidate(class_3218 level, int x, int z, boolean belowRoof, boolean aboveRoof) {
        // Takes the heightmap top of the column; the roof flags reject tops on the wrong side, for
        // example a top at 127 or higher while below the roof.
        int y = level.method_8598(class_2902.class_2903.field_13203, new class_2338(x, 0, z)).method_10264();
        if (belowRoof && y >= 127) return null;
        if (aboveRoof && y < 128) return null;
        return new class_2338(x, y, z);
    }

    private static class_2338 volumetricCandidate(class_3218 level, class_2338 deathPos, int x, int z,
                                                  boolean belowRoof, boolean aboveRoof, boolean strict) {
        // The band is the ring's thickness; a band wider than 128 narrows the vertical window from
        // ±16 to ±8 blocks, which limits block reads per column.
        int band = Math.max(0, bandRadius() - bandMin(bandRadius()));
        int yHalf = band > 128 ? 8 : 16;
        // y0 is capped three below method_31600 and y1 is kept at least one above method_31607, so
        // the spot's neighbours stay in range; with death y 64 and yHalf 16 the scan runs from 80
        // down to 48.
        int y0 = Math.max(level.method_31607() + 1, Math.min(deathPos.method_10264() + yHalf, level.method_31600() - 3));
        int y1 = Math.max(level.method_31607() + 1, deathPos.method_10264() - yHalf);
        // Below the roof the window top stops at 126; above it the window bottom rises to 128.
        if (belowRoof) {
            y0 = Math.min(y0, 126);
        } else if (aboveRoof) {
            y1 = Math.max(y1, 128);
        }
        for (int y = y0; y >= y1; y--) {
            class_2338 pos = new class_2338(x, y, z);
            if (strict ? isDrySafe(level, pos) : isDryRisky(level, pos)) return pos;
        }
        return null;
    }

    /**
     * Strict test: the spot and the blocks above and below must be loaded and hold no fluid, the
     * spot and the block above must pass method_26215, and the block below must fail it while
     * having a solid upward face; none of the three may be in DRY_BANNED.
     */
    static boolean isDrySafe(class_3218 level, class_2338 pos) {
        if (!hasChunkAt3(level, pos)) return false;
        if (!level.method_8316(pos).method_15769() || !level.method_8316(pos.method_10084()).method_15769()) return false;
        if (!level.method_8316(pos.method_10074()).method_15769()) return false;
        if (!level.method_8320(pos).method_26215() || !level.method_8320(pos.method_10084()).method_26215()) return false;
        class_2680 belowState = level.method_8320(pos.method_10074());
        if (belowState.method_26215() || !belowState.method_26206(level, pos.method_10074(), class_2350.field_11036)) return false;
        if (bannedAt(level, pos, DRY_BANNED)) return false;
        // In the field_25180 dimension, a floor of field_9987 below y 128 is rejected.
        if (level.method_27983() == class_1937.field_25180 && pos.method_10264() < 128 && belowState.method_27852(class_2246.field_9987)) return false;
        return true;
    }

    /**
     * Applies the same tests as isDrySafe, except that only RISKY_BANNED is checked.
     */
    static boolean isDryRisky(class_3218 level, class_2338 pos) {
        if (!hasChunkAt3(level, pos)) return false;
        class_3610 fluid = level.method_8316(pos);
        class_3610 fluidAbove = level.method_8316(pos.method_10084());
        class_3610 fluidBelow = level.method_8316(pos.method_10074());
        if (!fluid.method_15769() || !fluidAbove.method_15769() || !fluidBelow.method_15769()) return false;
        if (!level.method_8320(pos).method_26215() || !level.method_8320(pos.method_10084()).method_26215()) return false;
        class_2680 belowState = level.method_8320(pos.method_10074());
        if (belowState.method_26215() || !belowState.method_26206(level, pos.method_10074(), class_2350.field_11036)) return false;
        if (bannedAt(level, pos, RISKY_BANNED)) return false;
        if (level.method_27983() == class_1937.field_25180 && pos.method_10264() < 128 && belowState.method_27852(class_2246.field_9987)) return false;
        return true;
    }

    /**
     * Accepts water at the spot with an empty, fluid-free block above, unless the block below is
     * field_10092 or field_10114; no solid floor is required.
     */
    static boolean isSwimSpot(class_3218 level, class_2338 pos) {
        if (!hasChunkAt3(level, pos)) return false;
        if (!level.method_8316(pos).method_39360(class_3612.field_15910)) return false;
        if (!level.method_8320(pos.method_10084()).method_26215() || !level.method_8316(pos.method_10084()).method_15769()) return false;
        class_2680 belowState = level.method_8320(pos.method_10074());
        if (belowState.method_27852(class_2246.field_10092) || belowState.method_27852(class_2246.field_10114)) return false;
        return true;
    }

    /**
     * All three positions must be loaded because every check reads the spot and both vertical
     * neighbours.
     */
    private static boolean hasChunkAt3(class_3218 level, class_2338 pos) {
        return level.method_22340(pos) && level.method_22340(pos.method_10084()) && level.method_22340(pos.method_10074());
    }

    private static boolean bannedAt(class_3218 level, class_2338 pos, Set<class_2248> banned) {
        return banned.contains(level.method_8320(pos).method_26204())
            || banned.contains(level.method_8320(pos.method_10084()).method_26204())
            || banned.contains(level.method_8320(pos.method_10074()).method_26204());
    }

    /**
     * Searches that take longer than 200 ms are logged as warnings, faster ones at debug level.
     */
    private static void log(int radius, int minDist, long t0) {
        long tookMs = (System.nanoTime() - t0) / 1_000_000L;
        if (tookMs > 200) {
            Constants.LOG.warn("nearDeath search slow: radius={} min={} tookMs={}", radius, minDist, tookMs);
        } else {
            Constants.LOG.debug("nearDeath search: radius={} min={} tookMs={}", radius, minDist, tookMs);
        }
    }

    /**
     * Per-call state: loads counts the disk loads made by ensureLoaded, and scan is passed to
     * every isSavedFull call in the same search.
     */
    private static final class SearchState {
        int loads;
        final ChunkGate.Scan scan = new ChunkGate.Scan();
    }
}
