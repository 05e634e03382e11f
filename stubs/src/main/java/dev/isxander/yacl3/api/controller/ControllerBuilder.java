// Stand-in for YACL's ControllerBuilder: how an option's value is shown and changed on the screen.
package dev.isxander.yacl3.api.controller;

import net.minecraft.class_2561;

public interface ControllerBuilder<T> {
    /** The directions this controller can move a value in: {+1}, or {-1, +1} for a slider. */
    int[] directions();

    /** The value after one step in direction dir. */
    T change(T value, int dir);

    /** The value as shown. */
    class_2561 format(T value);

    /** The bounds or choices as shown (null for a tick box). */
    class_2561 limits();
}
