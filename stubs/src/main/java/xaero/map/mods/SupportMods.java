// Stand-in for Xaero's World Map SupportMods: whether the minimap is installed, and the link to it.
package xaero.map.mods;

import host.Host;

public final class SupportMods {
    private SupportMods() {}

    public static final SupportXaeroMinimap xaeroMinimap = new SupportXaeroMinimap();

    public static boolean minimap() {
        return Host.MODS.contains("xaerominimap");
    }
}
