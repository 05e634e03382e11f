// Stand-in for Minecraft's LocalPlayer (class_746): the client's player, mirroring the server player of the same id.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_746 extends class_1657 {
    private final class_310 minecraft;

    public class_746(class_310 minecraft, class_3222 serverPlayer) {
        super(minecraft.field_1687, serverPlayer.method_7334());
        this.minecraft = minecraft;
    }

    /** Host side: the server player this one mirrors, or null once it has left. */
    public class_3222 hostServerPlayer() {
        MinecraftServer server = minecraft.method_1576();
        return server == null ? null : server.method_3760().method_14602(method_5667());
    }

    @Override public class_1937 method_37908() { return minecraft.field_1687 != null ? minecraft.field_1687 : super.method_37908(); }
    @Override public class_243 method_19538() { class_3222 p = hostServerPlayer(); return p != null ? p.method_19538() : super.method_19538(); }
    @Override public boolean method_5715() { class_3222 p = hostServerPlayer(); return p != null ? p.method_5715() : super.method_5715(); }
    @Override public boolean method_5805() { class_3222 p = hostServerPlayer(); return p != null ? p.method_5805() : super.method_5805(); }
    @Override public class_1799 method_6047() { class_3222 p = hostServerPlayer(); return p != null ? p.method_6047() : super.method_6047(); }
    @Override public class_1799 method_6079() { class_3222 p = hostServerPlayer(); return p != null ? p.method_6079() : super.method_6079(); }
}
