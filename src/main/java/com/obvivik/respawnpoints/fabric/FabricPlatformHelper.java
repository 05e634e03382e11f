/*
 * Answers the platform queries on Fabric: the name is fixed, while mod presence and the
 * development flag are asked of FabricLoader's shared instance on every call, with nothing cached.
 */
package com.obvivik.respawnpoints.fabric;

import com.obvivik.respawnpoints.platform.services.IPlatformHelper;

import net.fabricmc.loader.api.FabricLoader;

/** Fabric platform queries: the loader's name, installed mods and the environment. */
public class FabricPlatformHelper implements IPlatformHelper {

    @Override
    public String getPlatformName() {
        return "Fabric";
    }

    @Override
    public boolean isModLoaded(String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        return FabricLoader.getInstance().isDevelopmentEnvironment();
    }
}
