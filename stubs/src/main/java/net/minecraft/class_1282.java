// Stand-in for Minecraft's DamageSource (class_1282): what killed an entity.
package net.minecraft;

public class class_1282 {
    private final String msgId;

    public class_1282(String msgId) { this.msgId = msgId; }

    /** getMsgId */
    public String method_5525() { return msgId; }
}
