// Stand-in for Xaero's MinimapWorldRootContainer: the root container of a session, holding the sub-containers by path.
package xaero.hud.minimap.world.container;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import xaero.hud.minimap.module.MinimapSession;
import xaero.hud.path.XaeroPath;

public final class MinimapWorldRootContainer extends MinimapWorldContainer {
    private final MinimapSession session;
    private final Map<XaeroPath, MinimapWorldContainer> subContainers = new LinkedHashMap<>();

    public MinimapWorldRootContainer(MinimapSession session, XaeroPath path) {
        super(path);
        this.session = session;
    }

    public MinimapSession getSession() {
        return session;
    }

    /** The sub-container at that path, made on first use. */
    public MinimapWorldContainer addSubContainer(XaeroPath path) {
        return subContainers.computeIfAbsent(path, MinimapWorldContainer::new);
    }

    public List<MinimapWorldContainer> getSubContainers() {
        return new ArrayList<>(subContainers.values());
    }
}
