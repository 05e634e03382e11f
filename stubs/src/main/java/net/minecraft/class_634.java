// Stand-in for Minecraft's ClientPacketListener (class_634): the local player's play connection.
package net.minecraft;

public class class_634 extends class_8673 {
    public class_634(class_310 minecraft) {
        super(minecraft);
    }
}
