// Stand-in for Minecraft's EditBox (class_342): a text field with a value and a maximum length.
package net.minecraft;

public class class_342 extends class_339 {
    private String value = "";
    private int maxLength = 32;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    /** setMaxLength: a longer value is cut. */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) value = value.substring(0, maxLength);
    }

    /** setValue: cut to the maximum length. */
    public void method_1852(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    /** getValue */
    public String method_1882() { return value; }
}
