// Stand-in for Minecraft's Fluid (class_3611): a fluid kind.
package net.minecraft;

public class class_3611 {
    private final String id;
    private final class_3610 state;

    public class_3611(String id) {
        this.id = id;
        this.state = new class_3610(this);
    }

    /** defaultFluidState */
    public class_3610 method_15785() { return state; }

    @Override public String toString() { return id; }
}
