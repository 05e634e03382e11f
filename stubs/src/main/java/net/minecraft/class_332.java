// Stand-in for Minecraft's GuiGraphics (class_332): records the text drawn on it so a screen can be printed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    /** Host side: each text drawn, as "x,y: text" in drawing order. */
    public final List<String> hostLines = new ArrayList<>();
    private boolean blurred;

    /** Host side: the menu background blur, which the game allows once a frame (one class_332). */
    public void hostBlur() {
        if (blurred) throw new IllegalStateException("Can only blur once per frame");
        blurred = true;
    }

    /** drawCenteredString: x is the centre. A null text draws nothing. */
    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
        if (text != null) hostLines.add(centerX + "," + y + ": " + text.getString());
    }
}
