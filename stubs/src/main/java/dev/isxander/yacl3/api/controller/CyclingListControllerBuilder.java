// Stand-in for YACL's CyclingListControllerBuilder: a value cycled through a list of choices.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

public final class CyclingListControllerBuilder<T> implements ControllerBuilder<T> {
    private final List<T> values = new ArrayList<>();
    private Function<T, class_2561> formatter = v -> class_2561.method_43470(String.valueOf(v));

    private CyclingListControllerBuilder() {}

    /**
     * Ignores the option, unlike YACL, where the builder belongs to that option and builds its
     * controller.
     */
    public static <T> CyclingListControllerBuilder<T> create(Option<T> option) { return new CyclingListControllerBuilder<>(); }

    public CyclingListControllerBuilder<T> values(Iterable<? extends T> values) {
        this.values.clear();
        values.forEach(this.values::add);
        return this;
    }

    public CyclingListControllerBuilder<T> formatValue(Function<T, class_2561> formatter) {
        this.formatter = formatter;
        return this;
    }

    @Override public int[] directions() { return new int[] {1}; }

    /** The next choice after value (the first one when value is not among them). */
    @Override public T change(T value, int dir) {
        int i = values.indexOf(value);
        return values.get(Math.floorMod(i + dir, values.size()));
    }

    @Override public class_2561 format(T value) { return formatter.apply(value); }

    @Override public class_2561 limits() {
        class_5250 text = class_2561.method_43473().method_27693("choices: ");
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) text.method_27693(", ");
            text.method_10852(format(values.get(i)));
        }
        return text;
    }
}
