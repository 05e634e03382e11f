package com.obvivik.respawnpoints.integration.xaero;

import com.obvivik.respawnpoints.client.PendingRespawn;
import com.obvivik.respawnpoints.client.screen.RespawnSelectScreen;
import com.obvivik.respawnpoints.client.screen.ScreenUtils;
import com.obvivik.respawnpoints.client.screen.UiConstants;
import com.obvivik.respawnpoints.model.RespawnEntry;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;

import xaero.common.minimap.waypoints.Waypoint;

/**
 * The respawn selector used when Xaero is the chosen map. Picking, respawning, the dimension
 * filter, deleting and live updates all come from {@link RespawnSelectScreen}; this screen only
 * adds the side panel of {@link UiConstants}, a card showing the selected point as Xaero's map
 * marks it (symbol, palette colour, coordinates).
 *
 * <p>Built by name in RespawnScreenFactory through the (List, class_2561) constructor, so this
 * class is only loaded when Xaero is the chosen map.
 */
public class XaeroRespawnScreen extends RespawnSelectScreen {

    /** The card holds three text lines, each a third of its height apart. */
    private static final int LINE_H = UiConstants.CARD_H / 3;

    public XaeroRespawnScreen(List<RespawnEntry> entries, class_2561 deathMessage) {
        super(entries, deathMessage);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float deltaTick) {
        super.method_25394(graphics, mouseX, mouseY, deltaTick);
        // The panel is drawn only when it fits left of the centred list, so it never covers a row.
        if ((this.field_22789 - UiConstants.LIST_WIDTH) / 2 < UiConstants.SIDEBAR_W) return;
        RespawnEntry entry = selectedEntry();
        if (entry == null) return;

        int centerX = UiConstants.SIDEBAR_W / 2;
        int top = UiConstants.LIST_TOP;
        graphics.method_27534(field_22793, class_2561.method_43470("Xaero's map"), centerX, top, 0xAAAAAA);
        // Concealed entries are never mirrored, so they have no marker; neither has a point whose
        // sync has not run yet.
        Waypoint marker = XaeroWaypointSync.findMarker(entry.dimension(), entry.id());
        if (marker == null) {
            graphics.method_27534(field_22793, class_2561.method_43470("not on the map"), centerX, top + LINE_H, 0xAAAAAA);
            return;
        }
        // The card shows the marker's own values, so a recolour made on the map shows here before
        // the server confirms it.
        graphics.method_27534(field_22793, class_2561.method_43470("[" + marker.getSymbol() + "] " + marker.getName()),
                centerX, top + LINE_H, marker.getWaypointColor().getHex());
        graphics.method_27534(field_22793, class_2561.method_43470(ScreenUtils.shortDimName(entry.dimension()) + "  "
                        + marker.getX() + ", " + marker.getY() + ", " + marker.getZ()),
                centerX, top + 2 * LINE_H, 0xAAAAAA);
    }

    /**
     * The selected entry as currently offered, or null. The parent keeps its list private, so the
     * entry is looked up by id in the offer it was built from.
     */
    private RespawnEntry selectedEntry() {
        String id = selectedEntryId();
        if (id == null) return null;
        for (RespawnEntry e : PendingRespawn.entries()) {
            if (id.equals(e.id())) return e;
        }
        return null;
    }
}
