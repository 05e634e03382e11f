// Stand-in for Minecraft's Style (class_2583): colour, underline, click and hover of a text.
package net.minecraft;

/**
 * Keeps only colour, underline, click and hover; Minecraft's Style also holds bold, italic, font
 * and more.
 */
public final class class_2583 {
    /** EMPTY */
    public static final class_2583 field_24360 = new class_2583(null, false, null, null);

    private final class_124 color;
    private final boolean underlined;
    private final class_2558 click;
    private final class_2568 hover;

    private class_2583(class_124 color, boolean underlined, class_2558 click, class_2568 hover) {
        this.color = color;
        this.underlined = underlined;
        this.click = click;
        this.hover = hover;
    }

    /** withColor / withUnderlined / withClickEvent / withHoverEvent */
    public class_2583 method_10977(class_124 c) { return new class_2583(c, underlined, click, hover); }
    public class_2583 method_30938(boolean u) { return new class_2583(color, u, click, hover); }
    public class_2583 method_10958(class_2558 c) { return new class_2583(color, underlined, c, hover); }
    public class_2583 method_10949(class_2568 h) { return new class_2583(color, underlined, click, h); }

    /** getClickEvent */
    public class_2558 method_10970() { return click; }
}
