/*
 * Assembles a YACL config screen from up to three categories. Look options are bound to
 * RespawnClientConfig, the map choice is bound to RespawnClientConfig's choice, and the server
 * options are bound to RespawnConfig's static getters and setters. Each option reads its current
 * value through a getter when the screen is built and writes back through a setter. One save
 * handler then persists both configs, so the options only edit values in memory until that handler
 * runs.
 */
package com.obvivik.respawnpoints.client.screen;

import com.obvivik.respawnpoints.client.RespawnClientConfig;
import com.obvivik.respawnpoints.server.DeathManager;
import com.obvivik.respawnpoints.server.RespawnConfig;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.CyclingListControllerBuilder;
import dev.isxander.yacl3.api.controller.IntegerSliderControllerBuilder;
import dev.isxander.yacl3.api.controller.TickBoxControllerBuilder;

import java.util.List;

import net.minecraft.class_1132;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_437;

/**
 * Builds the YACL config screen. Look options are always present, the map choice is present only
 * while no world is loaded, and server options are present unless the remote-server check below
 * matches.
 */
public final class RespawnConfigScreen {

    private RespawnConfigScreen() {
    }

    /**
     * Which categories are shown is decided once, from the state at the time this is called. A
     * screen kept open does not add or remove categories if that state changes later.
     */
    public static class_437 create(class_437 parent) {
        class_310 mc = class_310.method_1551();
        // The look category is added before any condition, so it is always the first category.
        YetAnotherConfigLib.Builder builder = YetAnotherConfigLib.createBuilder()
                .title(class_2561.method_43471("respawnpoints.config.title"))
                .category(lookCategory());
        // The map category depends only on no world being loaded when the screen is built, not
        // when it is saved.
        if (mc.field_1687 == null) {
            // The map category is added only while field_1687 is null.
            builder.category(mapCategory());
        }
        // Server options are hidden when connected to a remote server
        boolean foreign = mc.method_1576() == null && mc.method_1558() != null;
        // foreign is true only when there is no integrated server but a current server entry.
        // Every other combination shows the server category.
        if (!foreign) {
            // This decides only whether server options are shown. The save handler below still
            // writes RespawnConfig in every case.
            builder.category(serverCategory());
        }
        // Client settings are always written first. With an integrated server, the server
        // settings go to its run directory. Then every player in its player list gets
        // DeathManager.pushUpdate, queued through server.execute rather than run inline on this
        // thread.
        builder.save(() -> {
            // Written first, so the client settings are saved even if the server-side save that
            // follows fails.
            RespawnClientConfig.save();
            // The server is looked up again when saving instead of being captured at build time,
            // so the target reflects the state at that moment.
            class_1132 server = class_310.method_1551().method_1576();
            if (server != null) {
                RespawnConfig.save(server.method_3831());
                // The player list is read inside the queued task, so it is the list as it stands
                // when the task runs, not when save was pressed.
                server.execute(() -> {
                    for (class_3222 online : server.method_3760().method_14571()) {
                        DeathManager.pushUpdate(online);
                    }
                });
            } else {
                // With no integrated server, the server settings are saved under the client's
                // run directory instead, so they are still written even when no server is
                // running.
                RespawnConfig.save(class_310.method_1551().field_1697.toPath());
            }
        });
        // The parent is passed through so the generated screen has a screen to return to.
        return builder.build().generateScreen(parent);
    }

    /**
     * Maps NONE to DISABLED, because the cycling control below offers only XAERO, JOURNEYMAP and
     * DISABLED. This keeps its starting value inside that list.
     */
    private static RespawnClientConfig.ActiveMap currentMapChoice() {
        RespawnClientConfig.ActiveMap map = RespawnClientConfig.activeMap();
        return map == RespawnClientConfig.ActiveMap.NONE
                ? RespawnClientConfig.ActiveMap.DISABLED
                : map;
    }

    private static ConfigCategory mapCategory() {
        // Each value's label key is built from its enum name. For example, XAERO formats as
        // "respawnpoints.config.map_xaero" and DISABLED as "respawnpoints.config.map_disabled". A
        // new enum value would need a matching key. The binding's default, used for reset, is
        // DISABLED.
        return ConfigCategory.createBuilder()
                .name(class_2561.method_43471("respawnpoints.config.map"))
                .option(Option.<RespawnClientConfig.ActiveMap>createBuilder()
                        .name(class_2561.method_43471("respawnpoints.config.map_choice"))
                        .description(OptionDescription.of(
                                class_2561.method_43471("respawnpoints.config.map_choice_desc")))
                        .binding(
                                RespawnClientConfig.ActiveMap.DISABLED,
                                RespawnConfigScreen::currentMapChoice,
                                RespawnClientConfig::setChoice)
                        .controller(opt -> CyclingListControllerBuilder.create(opt)
                                .values(List.of(
                                        RespawnClientConfig.ActiveMap.XAERO,
                                        RespawnClientConfig.ActiveMap.JOURNEYMAP,
                                        RespawnClientConfig.ActiveMap.DISABLED))
                                .formatValue(v -> class_2561.method_43471(
                                        "respawnpoints.config.map_" + v.name().toLowerCase())))
                        .build())
                .build();
    }

    private static ConfigCategory lookCategory() {
        // Two tick boxes, both defaulting to false, bound to RespawnClientConfig's
        // show-selected-name and loading-overlay accessors. They are persisted by
        // RespawnClientConfig.save in the save handler.
        return ConfigCategory.createBuilder()
                .name(class_2561.method_43471("respawnpoints.config.look"))
                .option(Option.<Boolean>createBuilder()
                        .name(class_2561.method_43471("respawnpoints.config.show_name"))
                        .description(OptionDescription.of(
                                class_2561.method_43471("respawnpoints.config.show_name_desc")))
                        .binding(false,
                                RespawnClientConfig::showSelectedName,
                                RespawnClientConfig::setShowSelectedName)
                        .controller(TickBoxControllerBuilder::create)
                        .build())
                .option(Option.<Boolean>createBuilder()
                        .name(class_2561.method_43471("respawnpoints.config.overlay"))
                        .description(OptionDescription.of(
                                class_2561.method_43471("respawnpoints.config.overlay_desc")))
                        .binding(false,
                                RespawnClientConfig::loadingOverlay,
                                RespawnClientConfig::setLoadingOverlay)
                        .controller(TickBoxControllerBuilder::create)
                        .build())
                .build();
    }

    /**
     * Slider rules for each option (default, range, step): bed limit 10, 1 to 1024, step 1;
     * near-death radius 1024, 16 to 2048, step 16; near-death minimum distance 512, 0 to 1024,
     * step 8; near-death cooldown 300, 0 to 3600, step 60; scans per tick 8, 1 to 64, step 1. Each
     * default falls on a step of its slider, for example 300 is five steps of 60.
     */
    private static ConfigCategory serverCategory() {
        // Three tick boxes sit among the sliders. The near-death toggle defaults to false,
        // show-spawn defaults to true, and show-near-death defaults to false. The last two also
        // show a 480 by 270 image from the respawnpoints namespace in their descriptions.
        return ConfigCategory.createBuilder()
                .name(class_2561.method_43471("respawnpoints.config.server"))
                .tooltip(class_2561.method_43471("respawnpoints.config.server_tooltip"))
                .option(Option.<Integer>createBuilder()
                        .name(class_2561.method_43471("respawnpoints.config.bed_limit"))
                        .description(OptionDescription.of(
                                class_2561.method_43471("respawnpoints.config.bed_limit_desc")))
                        .binding(10,
                                RespawnConfig::getBedLimit,
                                RespawnConfig::setBedLimit)
                        .controller(opt -> IntegerSliderControllerBuilder.create(opt)
                                .range(1, 1024)
                                .step(1))
                        .build())
                .option(Option.<Boolean>createBuilder()
                        .name(class_2561.method_43471("respawnpoints.config.enable_neardeath"))
                        .description(OptionDescription.of(
                                class_2561.method_43471("respawnpoints.config.enable_neardeath_desc")))
                        .binding(false,
                                RespawnConfig::isEnableNearDeath,
                                RespawnConfig::setEnableNearDeath)
                        .controller(TickBoxControllerBuilder::create)
                        .build())
                .option(Option.<Integer>createBuilder()
                        .name(class_2561.method_43471("respawnpoints.config.neardeath_radius"))
                        .description(OptionDescription.of(
                                class_2561.method_43471("respawnpoints.config.neardeath_radius_desc")))
                        .binding(1024,
                                RespawnConfig::getNearDeathRadius,
                                RespawnConfig::setNearDeathRadius)
                        .controller(opt -> IntegerSliderControllerBuilder.create(opt)
                                .range(16, 2048)
                                .step(16))
                        .build())
                .option(Option.<Integer>createBuilder()
                        .name(class_2561.method_43471("respawnpoints.config.neardeath_min"))
                        .description(OptionDescription.of(
                                class_2561.method_43471("respawnpoints.config.neardeath_min_desc")))
                        .binding(512,
                                RespawnConfig::getNearDeathMinDistance,
                                RespawnConfig::setNearDeathMinDistance)
                        .controller(opt -> IntegerSliderControllerBuilder.create(opt)
                                .range(0, 1024)
                                .step(8))
                        .build())
                .option(Option.<Integer>createBuilder()
                        .name(class_2561.method_43471("respawnpoints.config.neardeath_cooldown"))
                        .description(OptionDescription.of(
                                class_2561.method_43471("respawnpoints.config.neardeath_cooldown_desc")))
                        .binding(300,
                                RespawnConfig::getNearDeathCooldownSec,
                                RespawnConfig::setNearDeathCooldownSec)
                        .controller(opt -> IntegerSliderControllerBuilder.create(opt)
                                .range(0, 3600)
                                .step(60))
                        .build())
                .option(Option.<Integer>createBuilder()
                        .name(class_2561.method_43471("respawnpoints.config.neardeath_max_scans"))
                        .description(OptionDescription.of(
                                class_2561.method_43471("respawnpoints.config.neardeath_max_scans_desc")))
                        .binding(8,
                                RespawnConfig::getNearDeathMaxScansPerTick,
                                RespawnConfig::setNearDeathMaxScansPerTick)
                        .controller(opt -> IntegerSliderControllerBuilder.create(opt)
                                .range(1, 64)
                                .step(1))
                        .build())
                .option(Option.<Boolean>createBuilder()
                        .name(class_2561.method_43471("respawnpoints.config.show_spawn"))
                        .description(OptionDescription.createBuilder()
                                .text(class_2561.method_43471("respawnpoints.config.show_spawn_desc"))
                                .image(class_2960.method_60655(
                                        "respawnpoints", "yacl/show_spawn.png"), 480, 270)
                                .build())
                        .binding(true,
                                RespawnConfig::isShowSpawn,
                                RespawnConfig::setShowSpawn)
                        .controller(TickBoxControllerBuilder::create)
                        .build())
                .option(Option.<Boolean>createBuilder()
                        .name(class_2561.method_43471("respawnpoints.config.show_neardeath"))
                        .description(OptionDescription.createBuilder()
                                .text(class_2561.method_43471("respawnpoints.config.show_neardeath_desc"))
                                .image(class_2960.method_60655(
                                        "respawnpoints", "yacl/show_neardeath.png"), 480, 270)
                                .build())
                        .binding(false,
                                RespawnConfig::isShowNearDeath,
                                RespawnConfig::setShowNearDeath)
                        .controller(TickBoxControllerBuilder::create)
                        .build())
                .build();
    }
}
