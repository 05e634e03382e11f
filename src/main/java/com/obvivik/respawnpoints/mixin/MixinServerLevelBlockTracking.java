/*
 * Runs before each block-state write through method_8652 on a class_3218 level. When a class_2244
 * or class_4969 block is replaced by a block of a different kind, it reports the dimension id and
 * position to DeathManager.onBlockRemoved. It hooks at HEAD, so method_8320 still returns the
 * state being replaced.
 */
package com.obvivik.respawnpoints.mixin;

import com.obvivik.respawnpoints.server.DeathManager;

import net.minecraft.class_1937;
import net.minecraft.class_2244;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_4969;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Detects removal of bed and respawn anchor blocks on server levels by hooking
 * the block-state write path, method_8652.
 */
@Mixin(class_1937.class)
public class MixinServerLevelBlockTracking {

    @Inject(method = "method_8652(Lnet/minecraft/class_2338;Lnet/minecraft/class_2680;I)Z",
            at = @At("HEAD"))
    private void respawnpoints$trackRemoval(class_2338 pos, class_2680 newState, int updateFlags,
                                            CallbackInfoReturnable<Boolean> cir) {
        if (!((Object) this instanceof class_3218 level)) return;
        // Levels with no server are skipped before any block lookup.
        if (level.method_8503() == null) return;

        class_2680 oldState = level.method_8320(pos);
        boolean wasBed = oldState.method_26204() instanceof class_2244;
        boolean wasAnchor = oldState.method_26204() instanceof class_4969;
        if (!wasBed && !wasAnchor) return;

        // A bed replaced by another bed, or an anchor by another anchor (for example a charge
        // change), is not a removal. A bed replaced by an anchor, or the reverse, is still
        // reported.
        boolean stillSame = wasBed
                ? newState.method_26204() instanceof class_2244
                : newState.method_26204() instanceof class_4969;
        if (stillSame) return;

        MinecraftServer server = level.method_8503();
        if (server == null) return;
        // The dimension is passed as its key's identifier string, the same form used for binds.
        String dim = level.method_27983().method_29177().toString();
        DeathManager.onBlockRemoved(server, dim, pos);
    }
}
