// Stand-in for Xaero's MinimapSession: one client connection's minimap state (world containers, dimension names).
package xaero.hud.minimap.module;

import xaero.hud.minimap.world.MinimapDimensionHelper;
import xaero.hud.minimap.world.MinimapWorldManager;

public final class MinimapSession {
    private final MinimapDimensionHelper dimensionHelper = new MinimapDimensionHelper();
    private final MinimapWorldManager worldManager = new MinimapWorldManager(this);

    public MinimapWorldManager getWorldManager() {
        return worldManager;
    }

    public MinimapDimensionHelper getDimensionHelper() {
        return dimensionHelper;
    }
}
