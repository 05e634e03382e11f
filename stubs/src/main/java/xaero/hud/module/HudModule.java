// Stand-in for Xaero's HUD module (the minimap): its session lives while the client is connected to a world.
package xaero.hud.module;

import host.Host;

import net.minecraft.class_310;
import net.minecraft.class_634;

import xaero.hud.minimap.module.MinimapSession;

public final class HudModule {
    private class_634 connection;
    private MinimapSession session;

    /** The session of the current connection (a new one for each connection), or null when not in a world. */
    public MinimapSession getCurrentSession() {
        class_310 client = class_310.method_1551();
        class_634 current = Host.MODS.contains("xaerominimap") && client.field_1687 != null ? client.method_1562() : null;
        if (current != connection) {
            connection = current;
            session = current == null ? null : new MinimapSession();
        }
        return session;
    }
}
