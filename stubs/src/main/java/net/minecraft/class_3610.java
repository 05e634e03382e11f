// Stand-in for Minecraft's FluidState (class_3610): the fluid held by a block.
package net.minecraft;

public final class class_3610 {
    private final class_3611 fluid;

    class_3610(class_3611 fluid) { this.fluid = fluid; }

    /** isEmpty */
    public boolean method_15769() { return fluid == class_3612.field_15906; }

    /** is(fluid) */
    public boolean method_39360(class_3611 other) { return fluid == other; }
}
