// Stand-in for YACL's Option: a named value bound to a getter/setter, edited through a controller.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.api.controller.ControllerBuilder;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.class_2561;

public final class Option<T> {
    private final class_2561 name;
    private final OptionDescription description;
    private final Supplier<T> getter;
    private final Consumer<T> setter;
    private final ControllerBuilder<T> controller;
    private T pendingValue;

    private Option(Builder<T> b) {
        this.name = b.name;
        this.description = b.description;
        this.getter = b.getter;
        this.setter = b.setter;
        this.pendingValue = getter.get();
        this.controller = b.controller.apply(this);
    }

    public static <T> Builder<T> createBuilder() { return new Builder<>(); }

    public class_2561 name() { return name; }

    /** May be null. */
    public OptionDescription description() { return description; }

    public ControllerBuilder<T> controller() { return controller; }

    public T pendingValue() { return pendingValue; }

    /** The pending value differs from what the binding holds. */
    public boolean changed() { return !Objects.equals(pendingValue, getter.get()); }

    /** Sends a changed pending value through the binding's setter. */
    public void applyValue() {
        if (changed()) setter.accept(pendingValue);
    }

    /** Moves the pending value one step in the controller's direction dir (-1 or +1). */
    public void step(int dir) { pendingValue = controller.change(pendingValue, dir); }

    public static final class Builder<T> {
        private class_2561 name;
        private OptionDescription description;
        private Supplier<T> getter;
        private Consumer<T> setter;
        private Function<Option<T>, ControllerBuilder<T>> controller;

        public Builder<T> name(class_2561 name) { this.name = name; return this; }

        public Builder<T> description(OptionDescription description) { this.description = description; return this; }

        /** The default is only for YACL's reset button, which this stand-in has not. */
        public Builder<T> binding(T defaultValue, Supplier<T> getter, Consumer<T> setter) {
            this.getter = getter;
            this.setter = setter;
            return this;
        }

        public Builder<T> controller(Function<Option<T>, ControllerBuilder<T>> controller) {
            this.controller = controller;
            return this;
        }

        public Option<T> build() { return new Option<>(this); }
    }
}
