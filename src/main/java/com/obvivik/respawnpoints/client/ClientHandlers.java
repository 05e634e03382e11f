/*
 * Handles the two server-to-client messages whose state lives in PendingRespawn and
 * ClientReadiness. A hello resets the stored offer and restarts the ready handshake. A respawn
 * list either replaces the offer or, on live sync, swaps the entries only, and is then mirrored to
 * map waypoints. A fresh non-empty offer also replaces a stale rename screen and swaps a waiting
 * death screen for one from RespawnScreenFactory. An empty fresh offer falls back to vanilla.
 */
package com.obvivik.respawnpoints.client;

import com.obvivik.respawnpoints.client.screen.RenamePointScreen;
import com.obvivik.respawnpoints.client.screen.RespawnScreenFactory;
import com.obvivik.respawnpoints.integration.MapIntegrations;
import com.obvivik.respawnpoints.mixin.DeathScreenAccessor;
import com.obvivik.respawnpoints.model.RespawnEntry;
import com.obvivik.respawnpoints.network.RespawnListPacket;
import com.obvivik.respawnpoints.network.ServerHelloPacket;

import net.minecraft.class_310;
import net.minecraft.class_418;
import net.minecraft.class_437;

public final class ClientHandlers {

    private ClientHandlers() {
    }

    /**
     * With no map chosen, the client disconnects and ignores the hello; otherwise old
     * entries are dropped before readiness restarts.
     */
    public static void onHello(ServerHelloPacket packet) {
        RespawnClientConfig.ActiveMap mapChoice = RespawnClientConfig.activeMap();
        if (mapChoice == RespawnClientConfig.ActiveMap.NONE) {
            class_310.method_1551().method_18099();
            return;
        }
        // Clearing comes before onHello, which sends the ready packet, so entries from an earlier
        // connection are gone before the answering list can arrive.
        PendingRespawn.clear();
        ClientReadiness.onHello(packet.serverId());
    }

    public static void onRespawnList(RespawnListPacket packet) {
        class_310 mc = class_310.method_1551();
        boolean liveSync = packet.liveSync();
        // A fresh offer goes through set(), which arms it and stores its id and arrival time; a
        // live sync only swaps the entry list and keeps those.
        if (!liveSync) {
            PendingRespawn.set(packet.entries(), packet.offerId());
        } else {
            PendingRespawn.updateLive(packet.entries());
        }

        // Runs before the empty check, so an empty list still reaches the waypoint sync.
        MapIntegrations.syncClientWaypoints(packet.entries());

        // Only a fresh offer with no entries gives up; an empty live sync just leaves the entry
        // list empty.
        if (!liveSync && packet.entries().isEmpty()) {
            ClientFeedback.fallBackToVanillaSilent();
            return;
        }

        if (!liveSync) {
            closeStaleRenameScreen();
            RespawnScreenFactory.refreshIfOpen();

            // Locks the same monitor as ClientReadiness's synchronized static methods, so reading
            // isWaiting and clearing the wait cannot interleave with its tick or expiry checks.
            synchronized (ClientReadiness.class) {
                boolean deathScreenRefresh = ClientReadiness.isWaiting()
                        && (mc.field_1755 instanceof class_418
                        || mc.field_1755 instanceof class_418.class_8183);
                // Also covers a dead local player with no screen open; that case gets a fresh
                // screen instead of one built from the death screen.
                boolean creativeRespawn = mc.field_1755 == null
                        && mc.field_1724 != null
                        && !mc.field_1724.method_5805();
                if (deathScreenRefresh || creativeRespawn) {
                    ClientReadiness.clearWaiting();
                    class_437 target;
                    // A class_418 screen keeps its cause of death and hardcore flag through the
                    // accessor; any other case gets a fresh screen. A null target leaves the
                    // current screen as it is.
                    if (mc.field_1755 instanceof class_418 ds) {
                        DeathScreenAccessor accessor = (DeathScreenAccessor) ds;
                        target = RespawnScreenFactory.create(accessor.respawnpoints$getCauseOfDeath(),
                                accessor.respawnpoints$isHardcore());
                    } else {
                        target = RespawnScreenFactory.createFresh();
                    }
                    if (target != null) {
                        mc.method_1507(target);
                    }
                }
            }
        }
    }

    /**
     * Runs after PendingRespawn has been updated; if the open rename screen's entry id is no
     * longer among the entries, it is replaced by a fresh screen, or left open when the factory
     * returns null.
     */
    private static void closeStaleRenameScreen() {
        class_310 mc = class_310.method_1551();
        class_437 current = mc.field_1755;
        if (!(current instanceof RenamePointScreen rps)) return;
        String targetId = rps.entryId();
        for (RespawnEntry e : PendingRespawn.entries()) {
            if (e.id().equals(targetId)) return;
        }
        class_437 replacement = RespawnScreenFactory.createFresh();
        if (replacement != null) {
            mc.method_1507(replacement);
        }
    }
}
