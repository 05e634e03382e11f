// Stand-in for Xaero's BuiltInHudModules: the minimap module.
package xaero.hud.minimap;

import xaero.hud.module.HudModule;

public final class BuiltInHudModules {
    private BuiltInHudModules() {}

    public static final HudModule MINIMAP = new HudModule();
}
