package com.obvivik.respawnpoints.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_418;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the death screen's cause-of-death text and hardcore flag.
 */
@Mixin(class_418.class)
public interface DeathScreenAccessor {
    /**
     * Read when swapping the screen, so the offer screen can show the same cause text.
     */
    @Accessor("field_2450")
    class_2561 respawnpoints$getCauseOfDeath();

    /**
     * When true, the respawn interceptor leaves the vanilla respawn untouched.
     */
    @Accessor("field_18974")
    boolean respawnpoints$isHardcore();
}
