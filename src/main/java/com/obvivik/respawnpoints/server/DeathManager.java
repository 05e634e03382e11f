package com.obvivik.respawnpoints.server;

import com.obvivik.respawnpoints.Constants;
import com.obvivik.respawnpoints.mixin.ServerPlayerRespawnAccessor;
import com.obvivik.respawnpoints.model.RespawnEntry;
import com.obvivik.respawnpoints.model.RespawnPointsType;
import com.obvivik.respawnpoints.network.RespawnListPacket;
import com.obvivik.respawnpoints.platform.Services;
import com.obvivik.respawnpoints.util.Limits;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.class_1937;
import net.minecraft.class_2244;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2799;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4208;
import net.minecraft.class_4969;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Server orchestrator for respawn offers.
 *
 * <p>On death, {@link #onDeath} builds the candidate list, stores it in {@link #PENDING} and sends
 * it to the player. The player's choice arrives in {@link #onSelect}, which validates it,
 * resolves the target and respawns the player there.</p>
 *
 * <h2>Two sync modes</h2>
 * <ul>
 *   <li><b>Live sync</b> ({@code pushUpdate} for living players): the list is sent with
 *       {@code live=true} and nothing is cached.</li>
 *   <li><b>Death offer</b> (dead players): the list is cached in {@link #PENDING} under a new
 *       offer id and sent with {@code live=false}; {@link #resendIfDead} re-delivers it.</li>
 * </ul>
 *
 * <h2>Cooldowns are tracked using wall-clock timestamps</h2>
 */
public final class DeathManager {
    /** Default color of a newly bound respawn anchor. */
    public static final int ANCHOR_DEFAULT_COLOR = 0xAA00AA;

    /**
     * This is per-thread, so setting it here is invisible to other threads. It defaults to FALSE
     * through withInitial.
     */
    private static final ThreadLocal<Boolean> BLIND_WARP = ThreadLocal.withInitial(() -> Boolean.FALSE);

    /** True while a warp respawn is being performed on the current thread. */
    public static boolean isBlindWarpActive() { return Boolean.TRUE.equals(BLIND_WARP.get()); }

    private static void setBlindWarp(boolean active) {
        if (active) {
            BLIND_WARP.set(Boolean.TRUE);
        } else {
            // remove() rather than set(FALSE) frees the thread's slot. get() then falls back to
            // the initial FALSE, so both forms read the same.
            BLIND_WARP.remove();
        }
    }

    private static final Map<UUID, PendingDeath> PENDING = new ConcurrentHashMap<>();

    /** Players whose client completed the protocol handshake; no pushes before this. */
    private static final Set<UUID> READY = ConcurrentHashMap.newKeySet();

    /** Armed block/unblock/inspect clicks, keyed by player, valued by expiry time in ms. */
    private static final Map<UUID, Long> BLOCK_ARM = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> UNBLOCK_ARM = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> INSPECT_ARM = new ConcurrentHashMap<>();
    /**
     * Each arm lasts 30000 ms = 30 s after it is set. Arming one mode clears the other two, so at
     * most one is set per player.
     */
    private static final long ARM_TIMEOUT_MS = 30000L;

    /** Arms the player's next bed/anchor click to block it; disarms the other modes. */
    public static void armBlock(class_3222 player) {
        UNBLOCK_ARM.remove(player.method_5667());
        INSPECT_ARM.remove(player.method_5667());
        BLOCK_ARM.put(player.method_5667(), System.currentTimeMillis() + ARM_TIMEOUT_MS);
    }

    /** Arms the player's next bed/anchor click to unblock it; disarms the other modes. */
    public static void armUnblock(class_3222 player) {
        BLOCK_ARM.remove(player.method_5667());
        INSPECT_ARM.remove(player.method_5667());
        UNBLOCK_ARM.put(player.method_5667(), System.currentTimeMillis() + ARM_TIMEOUT_MS);
    }

    /** Arms the player's next bed/anchor click to inspect it; disarms the other modes. */
    public static void armInspect(class_3222 player) {
        BLOCK_ARM.remove(player.method_5667());
        UNBLOCK_ARM.remove(player.method_5667());
        INSPECT_ARM.put(player.method_5667(), System.currentTimeMillis() + ARM_TIMEOUT_MS);
    }

    /** Removes the block arm; true if it was set and has not expired. */
    public static boolean consumeBlockArm(class_3222 player) {
        // The arm is removed even when it has expired, so every arm is single-use. The check is
        // inclusive: an arm consumed exactly at its expiry millisecond still counts.
        Long until = BLOCK_ARM.remove(player.method_5667());
        if (until == null) return false;
        return System.currentTimeMillis() <= until;
    }

    /** Removes the unblock arm; true if it was set and has not expired. */
    public static boolean consumeUnblockArm(class_3222 player) {
        Long until = UNBLOCK_ARM.remove(player.method_5667());
        if (until == null) return false;
        return System.currentTimeMillis() <= until;
    }

    /** Removes the inspect arm; true if it was set and has not expired. */
    public static boolean consumeInspectArm(class_3222 player) {
        Long until = INSPECT_ARM.remove(player.method_5667());
        if (until == null) return false;
        return System.currentTimeMillis() <= until;
    }

    /**
     * This class has only static members.
     */
    private DeathManager() {}

    /** The exact entry list sent in the last death offer, with the death location it was built for. */
    private record PendingDeath(List<RespawnEntry> entries, String deathDimension,
                                class_2338 deathPos, long offerId) {}

    /**
     * Ids start at 1 and grow across all players. incrementAndGet keeps them unique even if offers
     * are built on several threads.
     */
    private static final AtomicLong OFFER_SEQ = new AtomicLong(0L);
    private static int tickCounter;

    /**
     * Client completed the handshake: marks it ready, re-sends the cached offer if the player is
     * dead and has one, otherwise pushes a fresh list.
     */
    public static void onReady(class_3222 player) {
        // add returns true only the first time, so the ready message is logged once per login.
        if (READY.add(player.method_5667())) {
            Constants.LOG.debug("Client ready: {}", player.method_5820());
        }
        // A dead player with a cached offer gets it re-sent unchanged. Otherwise a fresh list is
        // built, and for a dead player that list is also cached.
        if (!player.method_5805() && resendIfDead(player)) {
            Constants.LOG.debug("Resent cached offer to {}", player.method_5820());
            return;
        }
        pushUpdate(player);
    }

    /**
     * This is the same as onLogout.
     */
    public static void clearReady(UUID uuid) { onLogout(uuid); }

    /** All per-player state cleanup on disconnect: protocol flag, pending offer, arms. */
    public static void onLogout(UUID uuid) {
        READY.remove(uuid);
        PENDING.remove(uuid);
        BLOCK_ARM.remove(uuid);
        UNBLOCK_ARM.remove(uuid);
        INSPECT_ARM.remove(uuid);
        PlayerRespawnData.armEvictOnSave(uuid);
        ServerHandlers.evict(uuid);
    }

    /**
     * Periodic cooldown nudge, run every 20 ticks. Re-pushes the offer of a dead player with a
     * pending offer once one of its entry cooldowns has expired, so the selector's timer
     * disappears without waiting for a reopen.
     */
    public static void onServerTick(MinecraftServer server) {
        // This is post-increment, so the first call (counter 0) runs and every 20th call after it.
        // The int wraps after 2^31 calls. At the wrap, one gap is 16 calls instead of 20, and the
        // cadence then resumes.
        if (tickCounter++ % 20 != 0) return;
        for (class_3222 player : server.method_3760().method_14571()) {
            if (player.method_5805()) continue;
            PendingDeath pending = PENDING.get(player.method_5667());
            if (pending == null) continue;
            boolean expired = false;
            for (RespawnEntry entry : pending.entries()) {
                // Only entries built with a running timer (cooldownSec > 0) count here. The push
                // replaces the cached offer, and in the rebuilt offer that entry's cooldownSec is
                // 0 or -1. So one expiry triggers one push, not a push every second.
                if (entry.cooldownSec() > 0 && PlayerRespawnData.cooldownRemainingMs(player, entry.id()) <= 0L) {
                    expired = true;
                    break;
                }
            }
            if (expired) {
                // A failure for one player is logged and the loop moves on. This keeps one bad
                // offer from stopping the nudge for the remaining dead players.
                try {
                    pushUpdate(player);
                } catch (RuntimeException e) {
                    Constants.LOG.warn("Cooldown expiry push failed for {}", player.method_5820(), e);
                }
            }
        }
    }

    /** Drops stale snapshots and adds missing ones for every registry point the player is bound to. */
    public static void pruneOnJoin(class_3222 player) {
        pruneSnapshots(player);
        // Every registry lookup by id goes through the overworld.
        SpawnRegistry registry = SpawnRegistry.get(player.field_13995.method_30002());
        for (SpawnRegistry.SpawnPointRecord record : registry.allForPlayer(player.method_5667())) {
            if (PlayerRespawnData.point(player, record.id().toString()) == null) {
                ensureSnapshot(player, record);
            }
        }
    }

    /**
     * Death detected: builds the candidate list, remembers it under {@link #PENDING} and sends it
     * with {@code live=false}. Skipped in demo mode and for clients that are not ready.
     */
    public static void onDeath(class_3222 player) {
        if (player.field_13995.method_3754()) return;
        if (!READY.contains(player.method_5667())) return;

        // Pruning first keeps points the player was unbound from out of the offer.
        pruneSnapshots(player);
        List<SpawnRegistry.SpawnPointRecord> chargesChanged = new ArrayList<>();
        List<RespawnEntry> entries = buildEntries(player, chargesChanged);
        class_2338 deathPos = player.method_24515();
        String deathDim = player.method_37908().method_27983().method_29177().toString();
        long offerId = OFFER_SEQ.incrementAndGet();
        // The offer is cached before the packet goes out. A selection answering this packet
        // therefore always finds a matching PENDING entry.
        PENDING.put(player.method_5667(), new PendingDeath(entries, deathDim, deathPos, offerId));
        Services.NETWORK.sendToPlayer(player, new RespawnListPacket(entries, false, offerId));
        fanOutCharges(player, chargesChanged);
    }

    /**
     * Recomputes the offer and pushes it, replacing the client's selector. A living player gets a
     * live list; a dead player's offer is cached in {@link #PENDING} under a new offer id. A living
     * player that is not ready yet gets an initial sync and is marked ready afterwards.
     */
    public static void pushUpdate(class_3222 player) {

        // A living player who is not ready gets an initial live sync. A dead player who is not
        // ready gets nothing. Ready players go through the normal path.
        boolean isInitialSync = !READY.contains(player.method_5667()) && player.method_5805();
        if (!isInitialSync && !READY.contains(player.method_5667())) return;

        pruneSnapshots(player);
        List<SpawnRegistry.SpawnPointRecord> chargesChanged = new ArrayList<>();
        List<RespawnEntry> entries = buildEntries(player, chargesChanged);

        // For an empty list a dead player still gets an offer cached, so onSelect and resendIfDead
        // keep working.
        if (entries.isEmpty()) {
            if (player.method_5805()) {
                Services.NETWORK.sendToPlayer(player, new RespawnListPacket(entries, true));
            } else {
                class_2338 deathPos = player.method_24515();
                String deathDim = player.method_37908().method_27983().method_29177().toString();
                long offerId = OFFER_SEQ.incrementAndGet();
                // For a dead player, each push replaces the cached offer under a new id. onSelect
                // always matches against the latest list sent.
                PENDING.put(player.method_5667(), new PendingDeath(entries, deathDim, deathPos, offerId));
                Services.NETWORK.sendToPlayer(player, new RespawnListPacket(entries, false, offerId));
            }
            fanOutCharges(player, chargesChanged);
            return;
        }
        if (player.method_5805()) {
            Services.NETWORK.sendToPlayer(player, new RespawnListPacket(entries, true));
        } else {
            class_2338 deathPos = player.method_24515();
            String deathDim = player.method_37908().method_27983().method_29177().toString();
            long offerId = OFFER_SEQ.incrementAndGet();
            PENDING.put(player.method_5667(), new PendingDeath(entries, deathDim, deathPos, offerId));
            Services.NETWORK.sendToPlayer(player, new RespawnListPacket(entries, false, offerId));
        }
        fanOutCharges(player, chargesChanged);
        // READY is set only after the first live list has been sent. onReady or a later push then
        // treats the player as handshaken.
        if (isInitialSync) READY.add(player.method_5667());
    }

    /**
     * Anchors whose charges were updated while building an offer are pushed to every other
     * online, living {@linkplain SpawnRegistry.SpawnPointRecord#boundPlayers bound} player.
     *
     * @param origin the player being pushed right now (skipped)
     */
    private static void fanOutCharges(class_3222 origin,
                                          List<SpawnRegistry.SpawnPointRecord> chargesChanged) {
        // seen is seeded with the origin, so the player being pushed is never pushed again. Each
        // other player is pushed at most once, even when bound to several changed anchors.
        Set<UUID> seen = new HashSet<>();
        seen.add(origin.method_5667());
        for (SpawnRegistry.SpawnPointRecord changed : chargesChanged) {
            for (UUID uuid : changed.boundPlayers()) {
                if (!seen.add(uuid)) continue;
                class_3222 online = origin.field_13995.method_3760().method_14602(uuid);
                // Only living players are pushed, so fan-out never replaces a dead player's cached
                // offer. The nested pushUpdate may fan out again. That stops once the stored
                // charges match the anchor, because setCharges has already run.
                if (online != null && online.method_5805()) pushUpdate(online);
            }
        }
    }

    /** Drops snapshots for points the player is no longer bound to (missing or unbound in the registry). */
    private static void pruneSnapshots(class_3222 player) {
        SpawnRegistry registry = SpawnRegistry.get(player.field_13995.method_30002());
        for (PlayerRespawnData.PointSnapshot snapshot : PlayerRespawnData.points(player)) {
            UUID uuid = parseUuid(snapshot.id());
            SpawnRegistry.SpawnPointRecord record = uuid == null ? null : registry.byId(uuid);
            if (record == null || !record.boundPlayers().contains(player.method_5667())) {
                // Snapshots whose id does not parse as a UUID are dropped as well.
                PlayerRespawnData.dropPoint(player, snapshot.id());
            }
        }
    }

    /**
     * Re-delivers the cached death offer, unchanged, to a ready, dead player.
     *
     * @return true if an offer was re-delivered
     */
    public static boolean resendIfDead(class_3222 player) {
        if (!READY.contains(player.method_5667()) || player.method_5805()) return false;
        PendingDeath pending = PENDING.get(player.method_5667());
        if (pending == null) return false;
        // This re-sends the same entries and offer id without rebuilding. Cooldowns shown are the
        // ones from when the offer was built.
        Services.NETWORK.sendToPlayer(player, new RespawnListPacket(pending.entries(), false, pending.offerId()));
        return true;
    }

    /**
     * The client's choice of {@code pointId}. Without a pending offer a dead player gets a fresh
     * list; a living player's leftover offer is discarded. Unknown or no longer valid choices
     * rebuild the offer.
     */
    public static void onSelect(class_3222 player, String pointId) {
        if (pointId == null || pointId.length() > Limits.MAX_POINT_ID) return;
        PendingDeath pending = PENDING.get(player.method_5667());
        // With no cached offer, a dead player gets a fresh offer. A living player's stray
        // selection is ignored.
        if (pending == null) {
            if (!player.method_5805()) refresh(player);
            return;
        }
        // A living player cannot use a death offer. The leftover is dropped and nothing else
        // happens.
        if (player.method_5805()) { PENDING.remove(player.method_5667()); return; }
        RespawnEntry chosen = null;
        // Only ids from the cached list can be chosen. An id the client invents never reaches
        // validation.
        for (RespawnEntry entry : pending.entries()) {
            if (entry.id().equals(pointId)) { chosen = entry; break; }
        }
        if (chosen == null) {
            Constants.LOG.warn("Player {} chose unknown respawn point '{}' (offer {})",
                    player.method_5820(), pointId, pending.offerId());
            refresh(player);
            return;
        }
        // This re-checks the choice because the world may have changed between building the offer
        // and receiving the choice.
        if (!validate(player, chosen)) {
            Constants.LOG.info("Respawn point '{}' no longer valid for {} (offer {})",
                    pointId, player.method_5820(), pending.offerId());
            refresh(player);
            return;
        }
        try {
            // Without a resolved target executeRespawn has already rebuilt the offer.
            if (!executeRespawn(player, chosen, pending)) return; // no cooldown consumed
        } catch (RuntimeException e) {
            Constants.LOG.warn("Respawn via '{}' failed for {}, rebuilding offer",
                    pointId, player.method_5820(), e);
            refresh(player);
            // The near-death cooldown is written only after executeRespawn has respawned the
            // player without throwing.
            return; // no cooldown consumed
        }
        // The cooldown is stored as an absolute wall-clock deadline. For example, with 60 s
        // configured the deadline is now + 60000 ms.
        if (chosen.type() == RespawnPointsType.NEAR_DEATH && RespawnConfig.getNearDeathCooldownSec() > 0) {
            PlayerRespawnData.setCooldown(player, "neardeath",
                    System.currentTimeMillis() + RespawnConfig.getNearDeathCooldownSec() * 1000L);
        }
        // The two-argument remove clears only the offer this choice was made against. If a newer
        // offer was cached meanwhile for a player who is still dead, that newer offer stays in
        // place.
        PENDING.remove(player.method_5667(), pending);
    }

    /** True while the player has an outstanding death offer. */
    public static boolean hasPendingOffer(class_3222 player) {
        return PENDING.containsKey(player.method_5667());
    }

    /** Drops the cache and re-delivers fresh entries after a rejected choice. */
    private static void refresh(class_3222 player) {
        // The cache is dropped first. A living player then gets only a live list, and a dead
        // player gets a newly cached offer.
        PENDING.remove(player.method_5667());
        pushUpdate(player);
    }

    /**
     * Block-click capture for armed block/unblock: a clicked bed (normalized to its head) or
     * respawn anchor is added to or removed from the player's block list.
     *
     * @return true if the click was handled here so the caller cancels the vanilla interaction
     */
    public static boolean tryCaptureBlockClick(class_3222 player, class_3218 level, class_2338 pos) {
        class_2680 state = level.method_8320(pos);
        class_2338 keyPos;
        String kind;
        if (state.method_26204() instanceof class_2244) {
            keyPos = SpawnRegistry.headPos(level, pos);
            // A bed with no head half is left to vanilla. The arm is not consumed, because
            // consuming happens only after a bed or anchor is recognized.
            if (keyPos == null) {
                return false;
            }
            kind = "BED";
        } else if (state.method_26204() instanceof class_4969) {
            keyPos = pos;
            kind = "ANCHOR";
        } else {
            return false;
        }
        String dim = level.method_27983().method_29177().toString();
        // Block is checked before unblock. The arm methods keep the two exclusive, so the order
        // only matters if both were set some other way.
        if (consumeBlockArm(player)) {
            if (PlayerRespawnData.addBlocked(player, dim, keyPos, kind)) {
                player.method_43496(RespawnCommands.tr("respawnpoints.cmd.blocked", kind, dim, keyPos.method_10263(), keyPos.method_10264(), keyPos.method_10260()));
            } else {
                player.method_43496(RespawnCommands.tr("respawnpoints.cmd.already_blocked"));
            }
            return true;
        }
        if (consumeUnblockArm(player)) {
            if (PlayerRespawnData.removeBlocked(player, dim, keyPos)) {
                player.method_43496(RespawnCommands.tr("respawnpoints.cmd.unblocked"));
            } else {
                player.method_43496(RespawnCommands.tr("respawnpoints.cmd.not_blocked"));
            }
            return true;
        }
        return false; // not armed: leave the click to vanilla
    }

    /**
     * Inspect-mode capture: a bed (normalized to its head) or respawn anchor clicked while the
     * inspect arm is up shows its info card. Clicks on other blocks leave the arm up.
     *
     * @return true if the click was handled here (cancel the vanilla interaction)
     */
    public static boolean tryCaptureInspect(class_3222 player, class_3218 level, class_2338 pos) {
        class_2680 state = level.method_8320(pos);
        class_2338 keyPos;

        if (state.method_26204() instanceof class_2244) {
            keyPos = SpawnRegistry.headPos(level, pos);
            if (keyPos == null) {
                return false; // orphaned foot half: leave the arm up
            }
        } else if (state.method_26204() instanceof class_4969) {
            keyPos = pos;
        } else {
            return false; // not ours: leave the arm up
        }

        // The inspect arm is consumed only once a bed or anchor is recognized. Clicks on other
        // blocks leave it armed until it times out.
        if (!consumeInspectArm(player)) return false;

        String dim = level.method_27983().method_29177().toString();
        // Lookups key on the normalized position, so a click on a bed's foot finds the record
        // stored under its head.
        SpawnRegistry.SpawnPointRecord record = SpawnRegistry.get(level)
                .byPos(class_4208.method_19443(level.method_27983(), keyPos));
        if (record == null) {
            player.method_43496(RespawnCommands.tr("respawnpoints.cmd.inspect_no_record",
                    dim, keyPos.method_10263(), keyPos.method_10264(), keyPos.method_10260()));
            return true;
        }
        for (class_2561 line : RespawnCommands.bedInfoCard(player.field_13995, record)) {
            player.method_43496(line);
        }
        player.method_43496(RespawnCommands.inspectButtons(record.id().toString()));
        return true;
    }

    /** A player broke a block; delegates to {@link #onBlockRemoved}. */
    public static void onBlockBroken(class_3222 breaker, String dimension, class_2338 brokenPos) {
        onBlockRemoved(breaker.field_13995, dimension, brokenPos);
    }

    /**
     * A bed or anchor left the world: removes its registry row, drops the snapshot of every bound
     * online player, clears it from online players' block lists and pushes updates to the players
     * whose data changed.
     */
    public static void onBlockRemoved(MinecraftServer server, String dimension, class_2338 brokenPos) {
        class_5321<class_1937> brokenDim = tryDimKey(dimension);
        if (brokenDim == null) return;
        class_3218 level = server.method_3847(brokenDim);
        if (level == null) return;
        class_2338 headPos = SpawnRegistry.headPos(level, brokenPos);
        // No bed head was found, so the broken block is only handled if it is an anchor. An anchor
        // keys on its own position.
        if (headPos == null) {
            class_2680 state = level.method_8320(brokenPos);
            if (!(state.method_26204() instanceof class_4969)) return; // neither bed nor anchor
            headPos = brokenPos;
        }
        SpawnRegistry.SpawnPointRecord removed = SpawnRegistry.get(level)
                .remove(class_4208.method_19443(brokenDim, headPos));
        // An unregistered position may still be on block lists. It is cleared silently and no one
        // is pushed.
        if (removed == null) {
            // not a registered point, but it may still be on someone's block list
            for (class_3222 online : server.method_3760().method_14571()) {
                PlayerRespawnData.removeBlocked(online, dimension, headPos);
            }
            return;
        }
        Constants.LOG.info("Spawn point {} broken, unbinding {} player(s)",
                removed.id(), removed.boundPlayers().size());
        // push only to players whose snapshots or block list actually changed
        for (class_3222 online : server.method_3760().method_14571()) {
            boolean touched = false;
            if (removed.boundPlayers().contains(online.method_5667())) {
                PlayerRespawnData.dropPoint(online, removed.id().toString());
                touched = true;
            }
            // Block-list entries are cleared for every online player, bound or not.
            if (PlayerRespawnData.removeBlocked(online, dimension, headPos)) touched = true;
            if (touched) pushUpdate(online);
        }
    }

    /** Pushes a fresh offer to every online player bound to {@code record}. */
    public static void pushToBound(MinecraftServer server, SpawnRegistry.SpawnPointRecord record) {
        for (UUID uuid : record.boundPlayers()) {
            class_3222 online = server.method_3760().method_14602(uuid);
            // Dead and living players are both pushed. pushUpdate decides whether the result is
            // cached as an offer or sent live.
            if (online != null) pushUpdate(online);
        }
    }

    /**
     * Builds the candidate list in order: near-death, bound beds/anchors, warps, world spawn.
     * Side effect: anchor charges are re-read from loaded anchors, and changed records are added
     * to {@code chargesChanged}.
     */
    private static List<RespawnEntry> buildEntries(class_3222 player,
                                                   List<SpawnRegistry.SpawnPointRecord> chargesChanged) {
        List<RespawnEntry> entries = new ArrayList<>();
        MinecraftServer server = player.field_13995;
        class_2338 deathPos = player.method_24515();

        String nearDeathState = "off";
        if (RespawnConfig.isEnableNearDeath()) {
            if (!RespawnConfig.isShowNearDeath()) {
                nearDeathState = "hidden";
            } else if (!NearDeathSearch.isFeasible(player)) {
                nearDeathState = "banned (nothing saved in band)";
            } else {
                long remainingMs = PlayerRespawnData.cooldownRemainingMs(player, "neardeath");
                // Passing tracked = true makes a configured but finished near-death cooldown send
                // 0 instead of -1. onServerTick then skips that entry because it only counts
                // values > 0.
                int cooldownSec = cooldownWire(remainingMs, RespawnConfig.getNearDeathCooldownSec() > 0);
                // Near-death is keyed "neardeath" and points at the death position in the current
                // dimension. It has no charges (-1).
                entries.add(new RespawnEntry("neardeath",
                        RespawnPointsType.NEAR_DEATH, "Near death (random)", "?", 0xAAAAAA,
                        player.method_37908().method_27983().method_29177().toString(), deathPos, true, -1, cooldownSec));
                nearDeathState = remainingMs > 0 ? "cooldown" : "ok";
            }
        }

        for (PlayerRespawnData.PointSnapshot snapshot : PlayerRespawnData.points(player)) {
            SpawnRegistry.SpawnPointRecord record = SpawnRegistry.get(server.method_30002())
                    .byId(parseUuid(snapshot.id()));
            if (record == null || !record.boundPlayers().contains(player.method_5667())) {
                continue;
            }
            // An empty custom name falls back to the default name. onRenameReset relies on this by
            // storing "".
            String display = snapshot.name().isEmpty() ? snapshot.defaultName() : snapshot.name();
            String dimName = snapshot.dimension();
            if (record.isAnchor()) {
                int charges = record.charges();
                class_3218 anchorLevel = server.method_3847(record.pos().comp_2207());
                // Charges are re-read only when the anchor's level exists and its chunk is loaded.
                // Otherwise the registry's stored count is shown.
                if (anchorLevel != null && anchorLevel.method_22340(record.pos().comp_2208())) {
                    // If the block is no longer an anchor, the stored count is kept and nothing is
                    // marked changed.
                    int live = PointValidator.isAnchor(anchorLevel, record.pos().comp_2208())
                            ? PointValidator.anchorCharges(anchorLevel, record.pos().comp_2208()) : charges;
                    if (live != charges) {
                        SpawnRegistry.get(anchorLevel).setCharges(record.id(), live);
                        charges = live;
                        // The record is fetched again after setCharges, so fan-out sees the new
                        // charge count.
                        SpawnRegistry.SpawnPointRecord updated = SpawnRegistry.get(anchorLevel).byId(record.id());
                        if (updated != null) chargesChanged.add(updated);
                    }
                }
                entries.add(new RespawnEntry(record.id().toString(), RespawnPointsType.ANCHOR, display, "⚓",
                        snapshot.color(), dimName, snapshot.pos(), false, charges,
                        cooldownWire(PlayerRespawnData.cooldownRemainingMs(player, record.id().toString()), false)));
            } else {
                entries.add(new RespawnEntry(record.id().toString(), RespawnPointsType.BED, display, "🛏",
                        snapshot.color(), dimName, snapshot.pos(), false, -1,
                        cooldownWire(PlayerRespawnData.cooldownRemainingMs(player, record.id().toString()), false)));
            }
        }

        WarpStorage warps = WarpStorage.get(server.method_30002());
        for (WarpPoint warp : warps.all()) {
            class_5321<class_1937> warpDim = tryDimKey(warp.dimension());
            // Warps whose dimension does not parse or has no level are left out of the offer.
            if (warpDim == null || server.method_3847(warpDim) == null) continue;
            // The "warp:" prefix keeps warp ids apart from point UUIDs and "spawn". The same key
            // is used for the warp's cooldown.
            entries.add(new RespawnEntry("warp:" + warp.id(), RespawnPointsType.WARP, warp.name(),
                    warp.symbol().isEmpty() ? "★" : warp.symbol(), 0xFFFF55, warp.dimension(),
                    warp.pos(), false, -1,
                    cooldownWire(PlayerRespawnData.cooldownRemainingMs(player, "warp:" + warp.id()), false)));
        }

        if (RespawnConfig.isShowSpawn() && !PlayerRespawnData.isSpawnHidden(player)) {
            class_3218 overworld = server.method_30002();
            class_2338 spawn = overworld.method_43126();
            entries.add(new RespawnEntry("spawn",
                    RespawnPointsType.SPAWN, PlayerRespawnData.spawnName(player), "⌘", 0xFFFF00, class_1937.field_25179.method_29177().toString(),
                    spawn, false, -1,
                    cooldownWire(PlayerRespawnData.cooldownRemainingMs(player, "spawn"), false)));
        }

        Constants.LOG.debug("Death offer for {}: {} entries, near-death {}",
                player.method_5820(), entries.size(), nearDeathState);
        return entries;
    }

    /**
     * Cooldown as sent to the client: remaining whole seconds (rounded up) while running,
     * otherwise 0 for a tracked cooldown and -1 for none.
     */
    private static int cooldownWire(long remainingMs, boolean tracked) {
        if (remainingMs > 0L) {
            // This rounds up to whole seconds: 1 ms becomes 1, 1000 becomes 1, 1500 becomes 2. It
            // is capped at Integer.MAX_VALUE before the int cast.
            return (int) Math.min(Integer.MAX_VALUE, (remainingMs + 999L) / 1000L);
        }
        // 0 means a tracked cooldown that is not running, and -1 means no cooldown is tracked.
        return tracked ? 0 : -1;
    }

    private static class_5321<class_1937> tryDimKey(String dimension) {
        return PointValidator.tryDimKey(dimension);
    }

    /**
     * Live rename from the selector. Ignores unknown points, points the player is not bound to
     * and points that are no longer live. Empty or over-long names are rejected.
     */
    public static void onRename(class_3222 player, String pointId, String name) {
        if (pointId == null || pointId.length() > Limits.MAX_POINT_ID || name == null) return;
        String clean = name.trim();
        // The name is trimmed first, then must be 1 to 32 characters.
        if (clean.isEmpty() || clean.length() > Limits.MAX_NAME) return;
        UUID uuid = parseUuid(pointId);
        SpawnRegistry registry = SpawnRegistry.get(player.field_13995.method_30002());
        SpawnRegistry.SpawnPointRecord record = uuid == null ? null : registry.byId(uuid);
        if (record == null || !record.boundPlayers().contains(player.method_5667())) {
            Constants.LOG.info("Rename '{}' rejected for {} (unknown/gone point)", pointId, player.method_5820());
            return;
        }
        // Being bound is not enough; the point must also pass PointValidator.isLivePoint.
        if (!isLivePoint(player, record)) {
            Constants.LOG.info("Rename '{}' rejected for {} (unknown/gone point)", pointId, player.method_5820());
            return;
        }
        PlayerRespawnData.setCustomName(player, record.id().toString(), clean);
        Constants.LOG.info("Player {} renamed '{}' to '{}'", player.method_5820(), pointId, clean);
        pushUpdate(player);
    }

    /** Same as {@link #onRename} but does nothing when the name did not actually change. */
    public static void onRenameIfChanged(class_3222 player, String pointId, String name) {
        if (pointId == null || pointId.length() > Limits.MAX_POINT_ID || name == null) return;
        String clean = name.trim();
        if (clean.isEmpty() || clean.length() > Limits.MAX_NAME) return;
        // This compares against the stored custom name for pointId exactly as sent. onRename trims
        // again, which has no further effect here.
        if (clean.equals(PlayerRespawnData.customName(player, pointId))) return;
        onRename(player, pointId, clean);
    }

    /** Clears the player's custom name for the point, back to the registry's default. */
    public static void onRenameReset(class_3222 player, String pointId) {
        if (pointId == null || pointId.length() > Limits.MAX_POINT_ID) return;
        UUID uuid = parseUuid(pointId);
        SpawnRegistry registry = SpawnRegistry.get(player.field_13995.method_30002());
        SpawnRegistry.SpawnPointRecord record = uuid == null ? null : registry.byId(uuid);
        if (record == null || !record.boundPlayers().contains(player.method_5667())) {
            Constants.LOG.info("Rename-reset '{}' rejected for {} (unknown/gone point)", pointId, player.method_5820());
            return;
        }
        if (!isLivePoint(player, record)) {
            Constants.LOG.info("Rename-reset '{}' rejected for {} (unknown/gone point)", pointId, player.method_5820());
            return;
        }
        PlayerRespawnData.setCustomName(player, record.id().toString(), "");
        Constants.LOG.info("Player {} reset name of '{}'", player.method_5820(), pointId);
        pushUpdate(player);
    }

    /**
     * Live recolor from the selector; the color is masked to 24-bit RGB. Same guards as
     * {@link #onRename}.
     */
    public static void onRecolor(class_3222 player, String pointId, int color) {
        if (pointId == null || pointId.length() > Limits.MAX_POINT_ID) return;
        // Only the low 24 bits are kept. For example, 0xFF123456 becomes 0x123456.
        color &= 0xFFFFFF;
        UUID uuid = parseUuid(pointId);
        SpawnRegistry registry = SpawnRegistry.get(player.field_13995.method_30002());
        SpawnRegistry.SpawnPointRecord record = uuid == null ? null : registry.byId(uuid);
        if (record == null || !record.boundPlayers().contains(player.method_5667())) {
            Constants.LOG.info("Recolor '{}' rejected for {} (unknown/gone point)", pointId, player.method_5820());
            return;
        }
        if (!isLivePoint(player, record)) {
            Constants.LOG.info("Recolor '{}' rejected for {} (unknown/gone point)", pointId, player.method_5820());
            return;
        }
        PlayerRespawnData.setCustomColor(player, record.id().toString(), color);
        Constants.LOG.info("Player {} recolored '{}' to #{}", player.method_5820(), pointId, Integer.toHexString(color));
        pushUpdate(player);
    }

    /** Player-initiated unbinding; other players' bindings are untouched. */
    public static void onDelete(class_3222 player, String pointId) {
        if (pointId == null || pointId.length() > Limits.MAX_POINT_ID) return;
        UUID uuid = parseUuid(pointId);
        SpawnRegistry registry = SpawnRegistry.get(player.field_13995.method_30002());
        SpawnRegistry.SpawnPointRecord record = uuid == null ? null : registry.byId(uuid);
        if (record == null || !record.boundPlayers().contains(player.method_5667())) {
            Constants.LOG.info("Delete '{}' rejected for {} (unknown point)", pointId, player.method_5820());
            return;
        }
        registry.unbind(record.id(), player.method_5667());
        // The registry binding is removed first, then the player's snapshot. Other bound players
        // keep both.
        PlayerRespawnData.dropPoint(player, record.id().toString());
        Constants.LOG.info("Player {} unbound '{}'", player.method_5820(), pointId);
        pushUpdate(player);
    }

    /** Admin unbind of an online player from a point. */
    public static boolean adminUnbind(class_3222 target, String pointId) {
        UUID uuid = parseUuid(pointId);
        SpawnRegistry registry = SpawnRegistry.get(target.field_13995.method_30002());
        SpawnRegistry.SpawnPointRecord record = uuid == null ? null : registry.byId(uuid);
        if (record == null || !record.boundPlayers().contains(target.method_5667())) return false;
        registry.unbind(record.id(), target.method_5667());
        PlayerRespawnData.dropPoint(target, record.id().toString());
        pushUpdate(target);
        return true;
    }

    /** Offline variant of {@link #adminUnbind}: the registry is only changed if the player data was updated. */
    public static boolean adminUnbindOffline(MinecraftServer server, UUID uuid, String pointId) {
        UUID id = parseUuid(pointId);
        SpawnRegistry registry = SpawnRegistry.get(server.method_30002());
        SpawnRegistry.SpawnPointRecord record = id == null ? null : registry.byId(id);
        if (record == null || !record.boundPlayers().contains(uuid)) return false;
        // The offline player data is changed first. If that fails, the registry is left alone, so
        // the two do not diverge.
        if (!OfflinePlayerData.dropPoint(server, uuid, record.id().toString())) return false;
        registry.unbind(record.id(), uuid);
        return true;
    }

    /** Offline variant of {@link #adminBind}: writes the snapshot into the offline player data. */
    public static boolean adminBindOffline(MinecraftServer server, UUID uuid, String pointId) {
        UUID id = parseUuid(pointId);
        SpawnRegistry registry = SpawnRegistry.get(server.method_30002());
        SpawnRegistry.SpawnPointRecord record = id == null ? null : registry.byId(id);
        if (record == null) return false;
        // Already bound counts as success without checking the offline snapshot.
        if (record.boundPlayers().contains(uuid)) return true;
        SpawnRegistry.SpawnPointRecord bound = registry.bind(record.pos().comp_2207(),
                record.pos().comp_2208(), record.kind(), record.color(), record.defaultName(),
                record.charges(), uuid);
        if (OfflinePlayerData.upsertSnapshot(server, uuid, bound)) return true;
        // The player data could not be written: the registry is put back, so the two agree.
        registry.unbind(bound.id(), uuid);
        return false;
    }

    /** Admin bind of an online player to an existing point, with the record's defaults. */
    public static boolean adminBind(class_3222 target, String pointId) {
        UUID uuid = parseUuid(pointId);
        SpawnRegistry registry = SpawnRegistry.get(target.field_13995.method_30002());
        SpawnRegistry.SpawnPointRecord record = uuid == null ? null : registry.byId(uuid);
        if (record == null) return false;
        SpawnRegistry.SpawnPointRecord bound = registry.bind(record.pos().comp_2207(), record.pos().comp_2208(),
                record.kind(), record.color(), record.defaultName(), record.charges(), target.method_5667());
        ensureSnapshot(target, bound);
        pushUpdate(target);
        return true;
    }

    /**
     * Use of a charged respawn anchor that already is the player's vanilla respawn point: binds
     * the player to it in the registry if needed and pushes an update.
     *
     * @return true if handled here
     */
    public static boolean onAnchorTouch(class_3222 player, class_5321<class_1937> dim, class_2338 pos) {
        class_3218 level = player.field_13995.method_3847(dim);
        if (level == null || !level.method_22340(pos)) return false;
        class_2680 state = level.method_8320(pos);
        // Only an anchor whose property value is above 0 is handled. Anything else falls through
        // to vanilla.
        if (!(state.method_26204() instanceof class_4969)
                || state.method_11654(class_4969.field_23153) <= 0) return false;
        class_2338 vanillaPos = player.method_26280();
        class_5321<class_1937> vanillaDim = player.method_26281();
        // This is handled only when the player's current respawn point is exactly this dimension
        // and position.
        if (vanillaPos == null || vanillaDim == null
                || !vanillaDim.equals(dim) || !vanillaPos.equals(pos)) return false;
        player.method_7353(RespawnCommands.tr("respawnpoints.anchor.already_bound"), true);
        SpawnRegistry.SpawnPointRecord record = SpawnRegistry.get(level).byPos(class_4208.method_19443(dim, pos));
        if (record == null) {
            bindAnchor(level, dim, pos, state.method_11654(class_4969.field_23153), player);
        } else if (!record.boundPlayers().contains(player.method_5667())) {
            SpawnRegistry.SpawnPointRecord bound = SpawnRegistry.get(level).bind(dim, pos, "ANCHOR",
                    record.color(), record.defaultName(), state.method_11654(class_4969.field_23153),
                    player.method_5667());
            ensureSnapshot(player, bound);
        }
        pushUpdate(player);
        return true;
    }

    /**
     * Writes the player's snapshot of {@code record}; an existing snapshot's custom name and
     * color are preserved.
     */
    public static void ensureSnapshot(class_3222 player, SpawnRegistry.SpawnPointRecord record) {
        String id = record.id().toString();
        String name = "";
        int color = record.color();
        // An existing snapshot keeps its custom name and color. A new one starts with an empty
        // name and the record's color.
        for (PlayerRespawnData.PointSnapshot existing : PlayerRespawnData.points(player)) {
            if (existing.id().equals(id)) { name = existing.name(); color = existing.color(); break; }
        }
        PlayerRespawnData.putSnapshot(player, new PlayerRespawnData.PointSnapshot(id, record.pos().comp_2207().method_29177().toString(),
                record.pos().comp_2208(), record.kind(), record.defaultName(), record.color(), name, color));
    }

    /** Binds the player to the anchor at {@code pos} with the default anchor name and color. */
    public static SpawnRegistry.SpawnPointRecord bindAnchor(class_3218 level, class_5321<class_1937> dim,
                                                            class_2338 pos, int charges, class_3222 player) {
        SpawnRegistry.SpawnPointRecord record = SpawnRegistry.get(level).bind(dim, pos, "ANCHOR",
                ANCHOR_DEFAULT_COLOR, "Respawn Anchor", charges, player.method_5667());
        ensureSnapshot(player, record);
        return record;
    }

    private static UUID parseUuid(String pointId) {
        try {
            // Null and malformed ids both become null. Callers treat that as an unknown point.
            return UUID.fromString(pointId);
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }

    private static boolean isLivePoint(class_3222 player, SpawnRegistry.SpawnPointRecord record) {
        return PointValidator.isLivePoint(player, record);
    }

    /** Re-reads the anchor's charges and, if they changed, stores them and pushes to every bound player. */
    public static void refreshAnchor(class_3222 player, class_5321<class_1937> dim, class_2338 pos) {
        class_3218 level = player.field_13995.method_3847(dim);
        if (level == null || !level.method_22340(pos)) return;
        if (!(level.method_8320(pos).method_26204() instanceof class_4969)) return;
        SpawnRegistry.SpawnPointRecord record = SpawnRegistry.get(level).byPos(class_4208.method_19443(dim, pos));
        if (record == null) return;
        // The stored count is replaced with the block's value only when they differ. Bound players
        // are pushed only on a change.
        int live = level.method_8320(pos).method_11654(class_4969.field_23153);
        if (live != record.charges()) {
            SpawnRegistry.get(level).setCharges(record.id(), live);
            pushToBound(player.field_13995, record);
        }
    }

    private static boolean validate(class_3222 player, RespawnEntry entry) {
        return PointValidator.isSelectable(player, entry);
    }

    private static boolean executeRespawn(class_3222 player, RespawnEntry entry, PendingDeath pending) {
        Target target = resolveTarget(player, entry, pending);
        if (target == null) {
            Constants.LOG.warn("Could not resolve respawn target for {}", entry.id());
            refresh(player);
            return false;
        }

        // the player's own respawn point is restored after the respawn
        class_2338 oldPos = player.method_26280();
        class_5321<class_1937> oldDim = player.method_26281();
        float oldAngle = player.method_30631();
        boolean oldForced = player.method_26282();

        // This is true for spawn, near-death and warp entries and false for beds and anchors. The
        // same split decides in resolveTarget whether the stored position is used directly.
        boolean exact = entry.type() != RespawnPointsType.BED && entry.type() != RespawnPointsType.ANCHOR;
        player.method_26284(target.dim(), target.pos(), 0.0F, exact, false);

        // The flag is set only for warps and only around the respawn call. isBlindWarpActive reads
        // it on this same thread during that call. The finally block clears it even if the call
        // throws, so a later respawn never sees a stale flag.
        boolean blind = entry.type() == RespawnPointsType.WARP;
        if (blind) setBlindWarp(true);
        try {
            player.field_13987.method_12068(new class_2799(class_2799.class_2800.field_12774));
        } finally {
            if (blind) setBlindWarp(false);
        }

        // The player is looked up again by UUID. The old respawn point is restored on whatever
        // object the player list holds after the respawn, which need not be the same object as
        // player.
        class_3222 current = player.field_13995.method_3760().method_14602(player.method_5667());
        if (current != null) {
            ServerPlayerRespawnAccessor access = (ServerPlayerRespawnAccessor) current;
            access.respawnpoints$setRespawnPositionDirect(oldPos);
            access.respawnpoints$setRespawnDimensionDirect(oldDim);
            access.respawnpoints$setRespawnAngleDirect(oldAngle);
            access.respawnpoints$setRespawnForcedDirect(oldForced);
        }

        if (current != null && entry.type() == RespawnPointsType.WARP) {
            // warps teleport the respawned player straight to the exact target position
            class_3218 targetLevel = player.field_13995.method_3847(target.dim());
            class_3222 arrived = player.field_13995.method_3760().method_14602(player.method_5667());
            if (targetLevel != null && arrived != null) {
                // This is centered on the block with +0.5 on x and z. The y value is used as is,
                // and the rotation is reset to 0.
                arrived.method_48105(targetLevel, target.pos().method_10263() + 0.5, target.pos().method_10264(),
                        target.pos().method_10260() + 0.5, Set.of(), 0.0F, 0.0F);
                current = player.field_13995.method_3760().method_14602(player.method_5667());
                if (current != null) {
                    Constants.LOG.info("Player {} respawned at {} {} via {}",
                            player.method_5820(), target.dim().method_29177(), target.pos(), entry.id());
                }
            }
        } else if (current != null && fellBack(current, target, entry.type())) {
            Constants.LOG.warn("Vanilla respawn fell back for {} (target {} {} unavailable), player is at {} {}",
                    player.method_5820(), target.dim().method_29177(), target.pos(),
                    current.method_37908().method_27983().method_29177(), current.method_24515());
            player.method_43496(RespawnCommands.tr("respawnpoints.msg.fell_back"));
        } else {
            Constants.LOG.info("Player {} respawned at {} {} via {}",
                    player.method_5820(), target.dim().method_29177(), target.pos(), entry.id());
        }

        // After an anchor respawn, the registry's charges are re-read from the block. Every bound
        // player is then pushed, not just this one.
        if (entry.type() == RespawnPointsType.ANCHOR) {
            // sync the registry's charges with the anchor block after the respawn
            UUID uuid = parseUuid(entry.id());
            class_3218 targetLevel = player.field_13995.method_3847(target.dim());
            if (uuid != null && targetLevel != null && targetLevel.method_22340(target.pos())) {
                class_2680 state = targetLevel.method_8320(target.pos());
                if (state.method_26204() instanceof class_4969) {
                    SpawnRegistry.get(targetLevel).setCharges(uuid, state.method_11654(class_4969.field_23153));
                }
            }
            SpawnRegistry.SpawnPointRecord record = uuid == null ? null
                    : SpawnRegistry.get(player.field_13995.method_30002()).byId(uuid);
            if (record != null) {
                pushToBound(player.field_13995, record);
            } else {
                current = player.field_13995.method_3760().method_14602(player.method_5667());
                if (current != null) pushUpdate(current);
            }
        }
        return true;
    }

    /**
     * True when the respawn did not land where the entry wanted: a different dimension, more than
     * 8 blocks off vertically, or horizontally further than 8 blocks (32 for spawn and near-death).
     */
    private static boolean fellBack(class_3222 current, Target target, RespawnPointsType type) {

        if (!current.method_37908().method_27983().equals(target.dim())) return true;
        class_2338 actual = current.method_24515();
        class_2338 wanted = target.pos();

        // The vertical check runs first: more than 8 blocks apart in y is always a fall-back.
        if (Math.abs(actual.method_10264() - wanted.method_10264()) > 8) return true;
        double horizontalDist = Math.sqrt(Math.pow(actual.method_10263() - wanted.method_10263(), 2) + Math.pow(actual.method_10260() - wanted.method_10260(), 2));

        // Example: wanted (0, 64, 0) and actual (6, 64, 6) gives about 8.49. That is a fall-back
        // for a bed, anchor or warp, but not for spawn or near-death, whose limit is 32.
        double threshold = type != RespawnPointsType.SPAWN && type != RespawnPointsType.NEAR_DEATH ? 8.0 : 32.0;
        return horizontalDist > threshold;
    }

    private record Target(class_5321<class_1937> dim, class_2338 pos) {}

    private static Target resolveTarget(class_3222 player, RespawnEntry entry, PendingDeath pending) {
        return switch (entry.type()) {
            case SPAWN, BED, ANCHOR, WARP -> {
                class_5321<class_1937> dim = tryDimKey(entry.dimension());
                if (dim == null) {
                    yield null;
                }
                class_3218 level = player.field_13995.method_3847(dim);
                if (level == null) {
                    yield null;
                }
                // Spawn entries are adjusted to a spawn location on the target level. Warps, beds
                // and anchors use the stored position as is.
                yield entry.type() != RespawnPointsType.BED && entry.type() != RespawnPointsType.ANCHOR
                        ? entry.type() == RespawnPointsType.WARP
                            ? new Target(dim, entry.pos())
                            : new Target(dim, player.method_14245(level, entry.pos()))
                        : new Target(dim, entry.pos());
            }
            case NEAR_DEATH -> {
                // Near-death uses the dimension and position cached with the offer, not the
                // player's current ones.
                class_5321<class_1937> dim = tryDimKey(pending.deathDimension());
                if (dim == null) {
                    yield null;
                }
                class_3218 level = player.field_13995.method_3847(dim);
                if (level == null) {
                    yield null;
                }
                class_2338 spot = NearDeathSearch.find(player, level, pending.deathPos());
                // If no spot is found, the result is null. executeRespawn then rebuilds the offer.
                yield spot == null ? null : new Target(dim, spot);
            }
        };
    }
}
