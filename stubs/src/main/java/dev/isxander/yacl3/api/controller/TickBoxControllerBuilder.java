// Stand-in for YACL's TickBoxControllerBuilder: a boolean toggled by a click.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

import net.minecraft.class_2561;

public final class TickBoxControllerBuilder implements ControllerBuilder<Boolean> {
    private TickBoxControllerBuilder() {}

    /**
     * Ignores the option, unlike YACL, whose builder is made for it.
     */
    public static TickBoxControllerBuilder create(Option<Boolean> option) { return new TickBoxControllerBuilder(); }

    @Override public int[] directions() { return new int[] {1}; }

    @Override public Boolean change(Boolean value, int dir) { return !Boolean.TRUE.equals(value); }

    @Override public class_2561 format(Boolean value) { return class_2561.method_43470(Boolean.TRUE.equals(value) ? "[x]" : "[ ]"); }

    @Override public class_2561 limits() { return null; }
}
