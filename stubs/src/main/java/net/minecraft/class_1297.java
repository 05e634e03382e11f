// Stand-in for Minecraft's Entity (class_1297): level, position, rotation, id, sneaking, and its saved form.
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 {
    private class_1937 level;
    private double x, y, z;
    private float yRot, xRot;
    protected UUID uuid = UUID.randomUUID();
    private boolean shiftKeyDown;

    protected class_1297(class_1937 level) { this.level = level; }

    /** level() */
    public class_1937 method_37908() { return level; }

    /** getUUID */
    public UUID method_5667() { return uuid; }

    /** position / getX / getY / getZ / blockPosition */
    public class_243 method_19538() { return new class_243(x, y, z); }
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public class_2338 method_24515() { return class_2338.method_49638(method_19538()); }

    /** getYRot / getXRot */
    public float method_36454() { return yRot; }
    public float method_36455() { return xRot; }

    /** isShiftKeyDown / setShiftKeyDown */
    public boolean method_5715() { return shiftKeyDown; }
    public void method_5660(boolean down) { shiftKeyDown = down; }

    /** Puts the entity in a level at a position. */
    public void hostMove(class_1937 level, double x, double y, double z, float yRot, float xRot) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** saveWithoutId: position, rotation, id, then the entity's own data. */
    public class_2487 method_5647(class_2487 tag) {
        // Writes only Pos, Rotation and UUID before the subclass data, while Minecraft's
        // saveWithoutId also writes motion, fall distance, fire, air, on-ground and more.
        class_2499 pos = new class_2499();
        pos.add(new class_2489(x));
        pos.add(new class_2489(y));
        pos.add(new class_2489(z));
        tag.method_10566("Pos", pos);
        class_2499 rot = new class_2499();
        rot.add(new class_2494(yRot));
        rot.add(new class_2494(xRot));
        tag.method_10566("Rotation", rot);
        tag.method_25927("UUID", uuid);
        method_5652(tag);
        return tag;
    }

    /** load: the reverse of method_5647. */
    public void method_5651(class_2487 tag) {
        // There is no finite check here, while Minecraft's load throws an IllegalStateException
        // when position or rotation is not finite.
        class_2499 pos = tag.method_10554("Pos", 6);
        class_2499 rot = tag.method_10554("Rotation", 5);
        if (pos.size() == 3) {
            x = ((class_2489) pos.get(0)).value();
            y = ((class_2489) pos.get(1)).value();
            z = ((class_2489) pos.get(2)).value();
        }
        if (rot.size() == 2) {
            yRot = ((class_2494) rot.get(0)).value();
            xRot = ((class_2494) rot.get(1)).value();
        }
        if (tag.method_10573("UUID", 11)) uuid = tag.method_25926("UUID");
        method_5749(tag);
    }

    /** addAdditionalSaveData / readAdditionalSaveData */
    protected abstract void method_5652(class_2487 tag);
    protected abstract void method_5749(class_2487 tag);
}
