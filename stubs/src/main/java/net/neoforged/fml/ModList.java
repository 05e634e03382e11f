// Stand-in for FML's ModList: answers which mods are installed, from the mods the host was started with.
package net.neoforged.fml;

import java.util.Set;

import host.Host;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private static final Set<String> BUILT_IN = Set.of("minecraft", "neoforge", "respawnpoints");

    private ModList() {}

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return BUILT_IN.contains(modId) || Host.MODS.contains(modId); }
}
