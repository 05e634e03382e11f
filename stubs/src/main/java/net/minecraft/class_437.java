// Stand-in for Minecraft's Screen (class_437): title, size, widgets, init/render/tick/close/removed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    /** title */
    protected final class_2561 field_22785;
    /** minecraft */
    protected class_310 field_22787;
    /** width, height */
    public int field_22789, field_22790;
    /** font */
    protected class_327 field_22793;
    private final List<class_339> widgets = new ArrayList<>();
    private class_339 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** init(minecraft, width, height): sets the size, then builds the widgets anew. */
    public final void method_25423(class_310 minecraft, int width, int height) {
        this.field_22787 = minecraft;
        this.field_22793 = minecraft.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_41843();
    }

    /** init: adds the widgets. */
    protected void method_25426() {}

    /** rebuildWidgets */
    protected void method_41843() {
        widgets.clear();
        focused = null;
        method_25426();
    }

    /** addRenderableWidget */
    protected <T extends class_339> T method_37063(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** setInitialFocus */
    protected void method_48265(class_339 widget) { focused = widget; }

    /** render: the background first; widgets are printed from the widget list, so nothing else is drawn here. */
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        method_25420(graphics, mouseX, mouseY, partialTick);
    }

    /** renderBackground: the blurred menu background. */
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        graphics.hostBlur();
    }

    /** tick */
    public void method_25393() {}

    /** onClose */
    public void method_25419() { field_22787.method_1507(null); }

    /** removed: the screen was replaced. */
    public void method_25432() {}

    /** shouldCloseOnEsc */
    public boolean method_25422() { return true; }

    /** isPauseScreen */
    public boolean method_25421() { return true; }

    /** getTitle */
    public class_2561 method_25440() { return field_22785; }

    /** Host side: the widgets in the order added. */
    public List<class_339> hostWidgets() { return widgets; }

    /** Host side: the focused widget, or null. */
    public class_339 hostFocused() { return focused; }
}
