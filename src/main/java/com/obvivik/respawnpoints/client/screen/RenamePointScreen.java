/*
 * Lets a player rename or unbind one respawn entry. The screen has a text field prefilled with the
 * entry's name, Save and Cancel buttons side by side, and a full-width unbind button below them
 * that needs two clicks through DeleteArm. Saving sends a RenamePointPacket only for a changed,
 * non-empty name, then resyncs map waypoints from PendingRespawn. Confirming the unbind sends a
 * DeletePointPacket. Save, Cancel and a confirmed unbind all leave through back.
 */
package com.obvivik.respawnpoints.client.screen;

import com.obvivik.respawnpoints.client.PendingRespawn;
import com.obvivik.respawnpoints.integration.MapIntegrations;
import com.obvivik.respawnpoints.model.RespawnEntry;
import com.obvivik.respawnpoints.network.DeletePointPacket;
import com.obvivik.respawnpoints.network.RenamePointPacket;
import com.obvivik.respawnpoints.platform.Services;
import com.obvivik.respawnpoints.util.Limits;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_746;

public class RenamePointScreen extends class_437 {

    private final RespawnEntry entry;
    private class_342 nameField;
    private class_4185 unbindButton;

    /**
     * Each screen instance has its own arm, so a newly opened rename screen always starts unarmed.
     */
    private final DeleteArm deleteArm = DeleteArm.create();

    public RenamePointScreen(RespawnEntry entry) {
        super(class_2561.method_43471("respawnpoints.rename.title"));
        this.entry = entry;
    }

    public String entryId() {
        return entry.id();
    }

    @Override
    protected void method_25426() {
        int w = 200;
        int x = (this.field_22789 - w) / 2;
        int y = this.field_22790 / 2 - 30;

        nameField = new class_342(this.field_22793, x, y, w, 20,
                class_2561.method_43471("respawnpoints.rename.prompt"));
        nameField.method_1880(Limits.MAX_NAME);
        nameField.method_1852(entry.name());
        this.method_37063(nameField);
        this.method_48265(nameField);

        // Save and Cancel split the 200-wide row into two 98-wide buttons, at x and at x + 102,
        // which leaves a gap of 4.
        this.method_37063(class_4185.method_46430(
                        class_2561.method_43471("respawnpoints.rename.save"),
                        b -> save())
                .method_46434(x, y + 28, w / 2 - 2, 20)
                .method_46431());
        this.method_37063(class_4185.method_46430(
                        class_2561.method_43471("respawnpoints.rename.cancel"),
                        b -> back())
                .method_46434(x + w / 2 + 2, y + 28, w / 2 - 2, 20)
                .method_46431());

        // Kept in a field so that unbind can relabel this button after the first click.
        unbindButton = class_4185.method_46430(
                        class_2561.method_43471("respawnpoints.rename.unbind"),
                        b -> unbind())
                .method_46434(x, y + 52, w, 20)
                .method_46431();
        this.method_37063(unbindButton);
    }

    private void save() {
        // Trimmed, so a name made only of spaces counts as empty and is never sent.
        String name = nameField.method_1882().trim();
        // The comparison uses the trimmed text, so typing " Home " when the stored name is "Home"
        // sends nothing.
        if (!name.isEmpty() && !name.equals(entry.name())) {
            Services.NETWORK.sendToServer(new RenamePointPacket(entry.id(), name));
        }
        // Runs on every save, including when no packet was sent.
        MapIntegrations.syncClientWaypoints(PendingRespawn.entries());
        back();
    }

    private void unbind() {
        // First click arms the delete, second click confirms it
        if (!deleteArm.click(entry.id())) {
            // On the first click only the label changes and the screen stays open. The id stays
            // armed in DeleteArm until the next click.
            unbindButton.method_25355(class_2561.method_43471("respawnpoints.rename.confirm_unbind"));
            return;
        }

        // Reached only on a second click that carries the same entry id as the armed one.
        Services.NETWORK.sendToServer(new DeletePointPacket(entry.id()));
        back();
    }

    /**
     * With a living player, the screen is closed. With no player or a dead one, a freshly built
     * respawn screen is shown instead, and that can be null when no usable entries remain.
     */
    private void back() {
        class_746 player = class_310.method_1551().field_1724;
        if (player != null && player.method_5805()) {
            class_310.method_1551().method_1507(null);
            return;
        }
        class_437 fresh = RespawnScreenFactory.createFresh();
        class_310.method_1551().method_1507(fresh);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        // The title is drawn 56 above the vertical centre, which is 26 above the text field's row
        // at field_22790 / 2 - 30.
        graphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, this.field_22790 / 2 - 56, 0xFFFFFF);
    }
}
