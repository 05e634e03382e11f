// Stand-in for Minecraft's Gui (class_329), the in-game HUD: the overlay (action bar) message is printed.
package net.minecraft;

import host.Host;

public class class_329 {
    /** setOverlayMessage. */
    public void method_1758(class_2561 message, boolean animateColor) {
        Host.print("[overlay] " + class_2561.hostText(message));
    }
}
