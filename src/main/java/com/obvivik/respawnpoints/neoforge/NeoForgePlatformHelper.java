package com.obvivik.respawnpoints.neoforge;

import com.obvivik.respawnpoints.platform.services.IPlatformHelper;

import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * NeoForge implementation of IPlatformHelper. Mod presence comes from FML's mod list and the
 * environment from FML's production flag.
 */
public class NeoForgePlatformHelper implements IPlatformHelper {

    @Override
    public String getPlatformName() {
        return "NeoForge";
    }

    @Override
    public boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        // A run that is not production is a development run.
        return !FMLEnvironment.production;
    }
}
