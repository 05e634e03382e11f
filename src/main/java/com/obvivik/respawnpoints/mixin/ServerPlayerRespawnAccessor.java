package com.obvivik.respawnpoints.mixin;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_5321;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Direct field setters for the player's respawn position, dimension, angle and
 * forced flag, bypassing {@code method_26284}.
 */
@Mixin(class_3222.class)
public interface ServerPlayerRespawnAccessor {
    /**
     * These write the fields directly, so MixinServerPlayerSpawnTracking's method_26284 hook never
     * fires and no bed or anchor gets bound.
     */
    @Accessor("field_23192")
    void respawnpoints$setRespawnPositionDirect(class_2338 position);

    @Accessor("field_23191")
    void respawnpoints$setRespawnDimensionDirect(class_5321<class_1937> dimension);

    @Accessor("field_26353")
    void respawnpoints$setRespawnAngleDirect(float angle);

    @Accessor("field_23193")
    void respawnpoints$setRespawnForcedDirect(boolean forced);
}
