// Stand-in for Minecraft's LivingEntity (class_1309): health and the items in hand.
package net.minecraft;

public abstract class class_1309 extends class_1297 {
    private float health = 20.0F;
    private class_1799 mainHand = class_1799.field_8037;
    private class_1799 offHand = class_1799.field_8037;

    protected class_1309(class_1937 level) { super(level); }

    /** getHealth / setHealth */
    public float method_6032() { return health; }
    public void method_6033(float h) { health = Math.max(0.0F, Math.min(20.0F, h)); }

    /** isAlive */
    public boolean method_5805() { return health > 0.0F; }

    /** getMainHandItem / getOffhandItem / setItemInHand */
    public class_1799 method_6047() { return mainHand; }
    public class_1799 method_6079() { return offHand; }
    public void method_6122(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) mainHand = stack;
        else offHand = stack;
    }

    /** swing(hand, updateSelf): an animation only; nothing to show here. */
    public void method_23667(class_1268 hand, boolean updateSelf) {}
}
