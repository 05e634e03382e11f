// Stand-in for Fabric Loader's FabricLoader: installed mods, environment and entrypoints, answered by the host's Fabric loader.
package net.fabricmc.loader.api;

import java.util.List;

import host.FabricHost;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricHost.INSTANCE;
    }

    boolean isModLoaded(String id);

    boolean isDevelopmentEnvironment();

    /** Instances of the classes fabric.mod.json lists under the key, each made once. */
    <T> List<T> getEntrypoints(String key, Class<T> type);
}
