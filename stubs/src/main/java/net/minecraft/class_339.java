// Stand-in for Minecraft's AbstractWidget (class_339): a widget with a label, bounds, active and visible flags.
package net.minecraft;

public abstract class class_339 {
    /** active */
    public boolean field_22763 = true;
    /** visible */
    public boolean field_22764 = true;
    protected int x, y, width, height;
    private class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** setMessage */
    public void method_25355(class_2561 message) { this.message = message; }

    /** getMessage */
    public class_2561 method_25369() { return message; }

    /** setY */
    public void method_46419(int y) { this.y = y; }
}
