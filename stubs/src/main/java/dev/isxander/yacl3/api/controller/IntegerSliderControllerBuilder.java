// Stand-in for YACL's IntegerSliderControllerBuilder: an integer moved by its step within its range.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

import net.minecraft.class_2561;

public final class IntegerSliderControllerBuilder implements ControllerBuilder<Integer> {
    private int min;
    private int max = Integer.MAX_VALUE;
    private int step = 1;

    private IntegerSliderControllerBuilder() {}

    /**
     * The option is ignored here, unlike YACL, where the builder is made for that option.
     */
    public static IntegerSliderControllerBuilder create(Option<Integer> option) { return new IntegerSliderControllerBuilder(); }

    public IntegerSliderControllerBuilder range(int min, int max) {
        this.min = min;
        this.max = max;
        return this;
    }

    public IntegerSliderControllerBuilder step(int step) {
        this.step = step;
        return this;
    }

    @Override public int[] directions() { return new int[] {-1, 1}; }

    /** Moves to the neighbouring slider position (min + k * step), kept within the range. */
    @Override public Integer change(Integer value, int dir) {
        int v = Math.max(min, Math.min(max, value));
        int k = Math.floorDiv(v - min, step);
        if (dir < 0 && (v - min) % step == 0) k--;
        if (dir > 0) k++;
        return Math.max(min, Math.min(max, min + k * step));
    }

    @Override public class_2561 format(Integer value) { return class_2561.method_43470(String.valueOf(value)); }

    @Override public class_2561 limits() { return class_2561.method_43470(min + ".." + max + " step " + step); }
}
