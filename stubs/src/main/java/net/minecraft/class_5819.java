// Stand-in for Minecraft's RandomSource (class_5819): a level's random numbers.
package net.minecraft;

import java.util.Random;

public class class_5819 {
    private final Random random;

    public class_5819(long seed) { this.random = new Random(seed); }

    /** nextDouble */
    public double method_43058() { return random.nextDouble(); }
}
