// Stand-in for YACL's OptionDescription: an option's description text and optional image.
package dev.isxander.yacl3.api;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

public final class OptionDescription {
    private final class_2561 text;
    private final class_2960 image;
    private final int imageWidth;
    private final int imageHeight;

    private OptionDescription(class_2561 text, class_2960 image, int imageWidth, int imageHeight) {
        this.text = text;
        this.image = image;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public static OptionDescription of(class_2561 text) { return new OptionDescription(text, null, 0, 0); }

    public static Builder createBuilder() { return new Builder(); }

    public class_2561 text() { return text; }

    /** May be null. */
    public class_2960 image() { return image; }

    public int imageWidth() { return imageWidth; }

    public int imageHeight() { return imageHeight; }

    public static final class Builder {
        private class_2561 text;
        private class_2960 image;
        private int width;
        private int height;

        /**
         * Replaces the text on each call; YACL's builder adds each call's text as further lines.
         */
        public Builder text(class_2561 text) { this.text = text; return this; }

        public Builder image(class_2960 image, int width, int height) {
            this.image = image;
            this.width = width;
            this.height = height;
            return this;
        }

        public OptionDescription build() { return new OptionDescription(text, image, width, height); }
    }
}
