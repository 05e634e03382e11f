package com.obvivik.respawnpoints.mixin;

import com.obvivik.respawnpoints.Constants;
import com.obvivik.respawnpoints.server.DeathManager;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Optional;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While a blind warp is active in {@link DeathManager}, short-circuits the respawn
 * position check in method_60588 by returning the given block position as a valid
 * respawn spot, skipping the vanilla checks.
 *
 * <p>{@code require = 0}: if the target method is missing, the mixin still applies
 * and just doesn't intercept.
 */
@Mixin(class_3222.class)
public class MixinWarpBlindRespawn {

    /**
     * Resolved lazily; two threads racing here at worst look the method up twice.
     */
    private static volatile Method respawnPosAngleOf;
    private static volatile boolean reflectionWarned;

    @Inject(method = "method_60588", at = @At("HEAD"), cancellable = true, require = 0)
    private static void respawnpoints$blindWarp(class_3218 level, class_2338 pos, float rotYaw,
                                                boolean forceSpawn, boolean exists,
                                                CallbackInfoReturnable<Optional> cir) {
        // While active, the forceSpawn and exists arguments are ignored.
        if (!DeathManager.isBlindWarpActive()) return;
        try {
            Method m = respawnPosAngleOf;
            // After one failure, lookup is never retried. Every later call returns below and keeps
            // the vanilla checks.
            if (m == null && !reflectionWarned) {
                // The record is the Optional's type argument of method_60588 and its factory the
                // static method taking (class_243, class_2338): both are found by type, since
                // their names differ between the development and the intermediary runtime.
                Type optional = class_3222.class.getDeclaredMethod("method_60588", class_3218.class,
                        class_2338.class, float.class, boolean.class, boolean.class).getGenericReturnType();
                Class<?> rpa = (Class<?>) ((ParameterizedType) optional).getActualTypeArguments()[0];
                m = Arrays.stream(rpa.getMethods()).filter(c -> Modifier.isStatic(c.getModifiers())
                        && Arrays.equals(c.getParameterTypes(), new Class<?>[] {class_243.class, class_2338.class}))
                        .findFirst().orElseThrow(() -> new NoSuchMethodException(rpa.getName() + " factory"));
                respawnPosAngleOf = m;
            }
            if (m == null) return;
            // The block position itself is returned as the spot, with no check that it is
            // standable.
            Object rpa = m.invoke(null, pos.method_61082(), pos);
            cir.setReturnValue(Optional.of(rpa));
        } catch (ReflectiveOperationException | ClassCastException e) {
            // Log only the first failure so it doesn't repeat on every call.
            if (!reflectionWarned) {
                reflectionWarned = true;
                Constants.LOG.warn("Blind warp intercept failed, falling back to vanilla checks", e);
            }
        }
    }
}
