// Stand-in host: the console's client actions on the open screen (print, click, type, keys, block use, respawn).
package host;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_3965;
import net.minecraft.class_418;
import net.minecraft.class_437;
import net.minecraft.class_4185;

public final class Screens {
    private Screens() {}

    private static class_437 screen() { return class_310.method_1551().field_1755; }

    /** Prints the open screen: title, the text its render draws, then each button and edit box. */
    public static void print() {
        class_437 s = screen();
        if (s == null) {
            Host.print("[screen] none");
            return;
        }
        Host.print("[screen] " + s.getClass().getSimpleName() + ": " + s.method_25440().getString());
        class_332 g = new class_332();
        s.method_25394(g, 0, 0, 0f);
        for (String line : g.hostLines) Host.print("  text " + line);
        int box = 0;
        for (class_339 w : s.hostWidgets()) {
            if (w instanceof class_4185 b) {
                Host.print("  button [" + b.method_25369().getString() + "]" + (b.field_22763 ? "" : " disabled")
                        + (b.field_22764 ? "" : " hidden"));
            } else if (w instanceof class_342 e) {
                Host.print("  field " + box++ + " [" + e.method_1882() + "]" + (w == s.hostFocused() ? " focused" : ""));
            }
        }
    }

    /** Clicks the first active, visible button whose label is the given one (else the first that contains it). */
    public static boolean click(String label) { return click(1, label); }

    /** Clicks the n-th (1 first) active, visible button whose label is the given one (else the n-th that contains it). */
    public static boolean click(int n, String label) {
        class_437 s = screen();
        if (s == null) return false;
        class_4185 exact = null, containing = null;
        int exacts = 0, containings = 0;
        for (class_339 w : s.hostWidgets()) {
            if (w instanceof class_4185 b && b.field_22763 && b.field_22764) {
                String text = b.method_25369().getString();
                if (text.equals(label) && ++exacts == n) exact = b;
                if (text.contains(label) && ++containings == n) containing = b;
            }
        }
        class_4185 found = exact != null ? exact : containing;
        if (found == null) return false;
        found.method_25306();
        return true;
    }

    /** Sets the text of the index-th edit box (0 first), or of the focused one when index is negative. */
    public static boolean type(int index, String text) {
        class_437 s = screen();
        if (s == null) return false;
        class_339 target = index < 0 ? s.hostFocused() : null;
        int n = 0;
        for (class_339 w : s.hostWidgets()) {
            if (index >= 0 && w instanceof class_342 && n++ == index) target = w;
        }
        if (!(target instanceof class_342 box)) return false;
        box.method_1852(text);
        return true;
    }

    /** Presses a key; only "escape" does anything: it closes a screen that allows it. */
    public static boolean pressKey(String key) {
        class_437 s = screen();
        if (s == null || !key.equalsIgnoreCase("escape") || !s.method_25422()) return false;
        s.method_25419();
        return true;
    }

    /** The client half of a block use by the local player; true when a listener took it (not field_5811). */
    public static boolean useBlock(class_1268 hand, class_3965 hit) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return false;
        return Host.loader.useBlock(mc.field_1724, mc.field_1687, hand, hit) != class_1269.field_5811;
    }

    /** Presses Respawn on the death screen or its confirm screen. */
    public static boolean respawn() {
        class_437 s = screen();
        return (s instanceof class_418 || s instanceof class_418.class_8183) && click("Respawn");
    }
}
