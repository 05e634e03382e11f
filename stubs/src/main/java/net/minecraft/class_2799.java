// Stand-in for Minecraft's ServerboundClientCommandPacket (class_2799): a client command such as perform-respawn.
package net.minecraft;

public class class_2799 implements class_2596<class_3244> {
    private final class_2800 action;

    public class_2799(class_2800 action) {
        this.action = action;
    }

    /** getAction */
    public class_2800 method_12119() { return action; }

    /** Stand-in for ServerboundClientCommandPacket.Action. */
    public enum class_2800 {
        /** PERFORM_RESPAWN */
        field_12774
    }
}
