// Stand-in for Xaero's MinimapWorldManager: holds the session's automatic root world container.
package xaero.hud.minimap.world;

import xaero.hud.minimap.module.MinimapSession;
import xaero.hud.minimap.world.container.MinimapWorldRootContainer;
import xaero.hud.path.XaeroPath;

public final class MinimapWorldManager {
    private final MinimapWorldRootContainer autoRoot;

    public MinimapWorldManager(MinimapSession session) {
        this.autoRoot = new MinimapWorldRootContainer(session, XaeroPath.root("Singleplayer"));
    }

    public MinimapWorldRootContainer getAutoRootContainer() {
        return autoRoot;
    }
}
