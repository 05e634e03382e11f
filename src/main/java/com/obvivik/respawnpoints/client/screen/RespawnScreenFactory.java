/*
 * Builds and refreshes the respawn screen from PendingRespawn.entries. The Xaero screen is built
 * by reflection when MapManagerChoice.resolve picks XAERO; if that returns XAERO but the screen
 * cannot be built, or another map is picked, RespawnSelectScreen is used. The last death message
 * is kept in static state, so createFresh, refreshIfOpen and backToVanilla reuse it after create
 * has run. refreshIfOpen tries in-place updates through RespawnListUpdater and replaces the screen
 * only when both are declined.
 */
package com.obvivik.respawnpoints.client.screen;

import com.obvivik.respawnpoints.client.MapManagerChoice;
import com.obvivik.respawnpoints.client.PendingRespawn;
import com.obvivik.respawnpoints.client.RespawnClientConfig;
import com.obvivik.respawnpoints.model.RespawnEntry;

import java.lang.reflect.Constructor;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_418;
import net.minecraft.class_437;

public final class RespawnScreenFactory {

    private static final String XAERO_SCREEN =
            "com.obvivik.respawnpoints.integration.xaero.XaeroRespawnScreen";

    private static final String FALLBACK_SCREEN =
            "com.obvivik.respawnpoints.client.screen.RespawnSelectScreen";

    /**
     * Replaced only by create. Until a non-hardcore create call, createFresh and backToVanilla use
     * this literal message.
     */
    private static class_2561 lastDeathMessage = class_2561.method_43470("You died!");
    /**
     * create sets this to false and hardcore calls return before reaching it, so it is always
     * false.
     */
    private static boolean lastHardcore = false;

    private RespawnScreenFactory() {
    }

    public static class_437 create(class_2561 deathMessage, boolean hardcore) {
        // Hardcore deaths get no custom screen and leave the stored message and flag untouched.
        if (hardcore) {
            return null;
        }
        lastDeathMessage = deathMessage;
        lastHardcore = false;
        return createFresh();
    }

    public static class_437 createFresh() {
        List<RespawnEntry> entries = PendingRespawn.entries();
        // No screen is built when there are no entries or when ScreenUtils.isDepleted holds for
        // every entry.
        if (entries.isEmpty() || allDepleted(entries)) {
            return null;
        }
        RespawnClientConfig.ActiveMap map = MapManagerChoice.resolve();
        if (map == RespawnClientConfig.ActiveMap.XAERO) {
            // A null from the reflective attempt falls through to RespawnSelectScreen.
            class_437 xaero = tryXaeroScreen(entries, lastDeathMessage);
            if (xaero != null) {
                return xaero;
            }
        }
        return new RespawnSelectScreen(entries, lastDeathMessage);
    }

    public static void refreshIfOpen() {
        class_310 minecraft = class_310.method_1551();
        class_437 current = minecraft.field_1755;
        if (current != null && isRespawnScreen(current)) {
            if (current instanceof RespawnListUpdater updater) {
                long seen = updater.respawnpoints$offerId();
                long freshId = PendingRespawn.offerId();
                // Resets only when both ids are non-zero and differ. A screen that keeps the
                // default offer id of 0 is never reset.
                if (freshId != 0L && seen != 0L && freshId != seen) {
                    updater.respawnpoints$resetForNewOffer();
                }
                // Read before any update so that a replacement screen can reselect the same entry.
                String keepId = updater.selectedEntryId();
                // Tries the data-only update first, then the structural one, and rebuilds only if
                // both decline; it returns as soon as one of them handles the change.
                if (updater.updateIfDataOnly(PendingRespawn.entries())) {
                    return;
                }
                if (updater.updateIfStructural(PendingRespawn.entries())) {
                    return;
                }
                class_437 fresh = createFresh();
                // When createFresh returns null, the current screen stays open unchanged.
                if (fresh != null) {
                    minecraft.method_1507(fresh);
                    if (keepId != null
                            && fresh instanceof RespawnListUpdater freshUpdater) {
                        freshUpdater.selectEntryId(keepId);
                    }
                }
            } else {
                // A respawn screen that matches by name but does not implement RespawnListUpdater
                // is always rebuilt, and its selection is not carried over.
                class_437 fresh = createFresh();
                if (fresh != null) {
                    minecraft.method_1507(fresh);
                }
            }
        }
    }

    // Compared by name so the optional Xaero screen class is never loaded here
    private static boolean isRespawnScreen(class_437 screen) {
        String name = screen.getClass().getName();
        return name.equals(FALLBACK_SCREEN) || name.equals(XAERO_SCREEN);
    }

    /**
     * An empty list yields true, but createFresh checks for emptiness before calling this.
     */
    private static boolean allDepleted(List<RespawnEntry> entries) {
        for (RespawnEntry entry : entries) {
            if (!ScreenUtils.isDepleted(entry)) {
                return false;
            }
        }
        return true;
    }

    public static void backToVanilla() {
        class_310 minecraft = class_310.method_1551();
        class_437 current = minecraft.field_1755;
        if (current != null && isRespawnScreen(current)) {
            // Swaps in a new class_418 built from the stored message and flag. This happens only
            // while one of the two respawn screens is current.
            minecraft.method_1507(new class_418(lastDeathMessage, lastHardcore));
        }
    }

    private static class_437 tryXaeroScreen(List<RespawnEntry> entries, class_2561 deathMessage) {
        try {
            Class<?> clazz = Class.forName(XAERO_SCREEN);
            Constructor<?> ctor = clazz.getDeclaredConstructor(List.class, class_2561.class);
            return (class_437) ctor.newInstance(entries, deathMessage);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            return null;
        }
    }
}
