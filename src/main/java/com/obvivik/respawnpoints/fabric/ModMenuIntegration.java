package com.obvivik.respawnpoints.fabric;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;
import com.obvivik.respawnpoints.client.screen.RespawnConfigScreen;
import com.obvivik.respawnpoints.platform.Services;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * ModMenu entry point. YACL availability is detected when the screen is opened; when YACL is
 * missing, a small screen explaining why is shown instead of the config screen.
 */
public final class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The check runs each time the factory is invoked. RespawnConfigScreen.create is only
        // reached when "yet_another_config_lib_v3" is loaded.
        return parent -> !Services.PLATFORM.isModLoaded("yet_another_config_lib_v3")
                ? new NoYaclScreen(parent)
                : RespawnConfigScreen.create(parent);
    }

    private static final class NoYaclScreen extends class_437 {
        private final class_437 parent;

        NoYaclScreen(class_437 parent) {
            super(class_2561.method_43471("respawnpoints.config.title"));
            this.parent = parent;
        }

        @Override
        protected void method_25426() {
            int w = 200;
            // The 200-wide button is centred horizontally: for a width of 480, x is (480 - 200) /
            // 2 = 140. It sits 10 below the vertical centre and the hint 20 above it.
            method_37063(class_4185.method_46430(class_2561.method_43471("respawnpoints.config.no_yacl"), b -> method_25419())
                    .method_46434((field_22789 - w) / 2, field_22790 / 2 + 10, w, 20).method_46431());
        }

        @Override
        public void method_25394(class_332 g, int mx, int my, float t) {
            // super.method_25394 draws the background first, and the hint text comes last, so the
            // hint is drawn over everything else.
            super.method_25394(g, mx, my, t);
            g.method_27534(field_22793, class_2561.method_43471("respawnpoints.config.no_yacl_hint"),
                    field_22789 / 2, field_22790 / 2 - 20, 0xFFFFFF);
        }

        @Override
        public void method_25419() { field_22787.method_1507(parent); }
    }
}
