/*
 * Asks which map integration to use. Method_25426 stacks a Xaero button and a JourneyMap button,
 * each shown only when MapIntegrations reports that mod, plus a button that is always there to
 * turn integration off. Every button routes through choose, which stores the choice before
 * closing. Method_25394 draws the title and subtitle above the button column, using the same
 * one-third height that method_25426 uses as its starting row.
 */
package com.obvivik.respawnpoints.client.screen;

import com.obvivik.respawnpoints.client.RespawnClientConfig;
import com.obvivik.respawnpoints.integration.MapIntegrations;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class MapChoiceScreen extends class_437 {

    private static final int BUTTON_W = 200;
    private static final int BUTTON_H = 20;
    private static final int BUTTON_GAP = 6;

    public MapChoiceScreen() {
        super(class_2561.method_43471("respawnpoints.mapchoice.title"));
    }

    @Override
    protected void method_25426() {
        // Left edge that centres the 200-wide buttons; with field_22789 = 480, (480 - 200) / 2 =
        // 140.
        int centerX = (this.field_22789 - BUTTON_W) / 2;
        // Buttons start a third of the way down field_22790. The title and subtitle in
        // method_25394 sit 40 and 20 above this row.
        int y = this.field_22790 / 3;

        boolean xaero = MapIntegrations.isXaeroPresent();
        boolean journeyMap = MapIntegrations.isJourneyMapPresent();

        if (xaero) {
            this.method_37063(class_4185.method_46430(
                            class_2561.method_43471("respawnpoints.mapchoice.xaero"),
                            b -> choose(RespawnClientConfig.ActiveMap.XAERO))
                    .method_46434(centerX, y, BUTTON_W, BUTTON_H)
                    .method_46431());
            // Each shown button moves the next one down by 26 (20 high plus a gap of 6). With both
            // integrations present the disable button lands at y + 52; with neither it takes the
            // first row.
            y += BUTTON_H + BUTTON_GAP;
        }

        if (journeyMap) {
            this.method_37063(class_4185.method_46430(
                            class_2561.method_43471("respawnpoints.mapchoice.journeymap"),
                            b -> choose(RespawnClientConfig.ActiveMap.JOURNEYMAP))
                    .method_46434(centerX, y, BUTTON_W, BUTTON_H)
                    .method_46431());
            y += BUTTON_H + BUTTON_GAP;
        }

        // Added with no condition, so there is at least one button even when neither integration
        // is detected.
        this.method_37063(class_4185.method_46430(
                        class_2561.method_43471("respawnpoints.mapchoice.disabled"),
                        b -> choose(RespawnClientConfig.ActiveMap.DISABLED))
                .method_46434(centerX, y, BUTTON_W, BUTTON_H)
                .method_46431());
    }

    /**
     * Every button ends here. The choice is stored through RespawnClientConfig.setChoice before
     * the screen is closed.
     */
    private void choose(RespawnClientConfig.ActiveMap map) {
        RespawnClientConfig.setChoice(map);
        this.field_22787.method_1507(null);
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        // The title from field_22785 is drawn in white and the subtitle in grey, both centred at
        // field_22789 / 2.
        graphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, this.field_22790 / 3 - 40, 0xFFFFFF);
        graphics.method_27534(this.field_22793,
                class_2561.method_43471("respawnpoints.mapchoice.subtitle"),
                this.field_22789 / 2, this.field_22790 / 3 - 20, 0xAAAAAA);
    }
}
