/*
 * Adds this mod's per-player respawn data to the NBT that class_1657 saves in method_5652, and
 * reads it back after method_5749 loads. Both hooks act only on class_3222 instances. Saving can
 * also drop that player's in-memory data when an evict was armed.
 */
package com.obvivik.respawnpoints.mixin;

import com.obvivik.respawnpoints.server.PlayerRespawnData;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1657.class)
public class MixinPlayerRespawnData {

    @Inject(method = "method_5652", at = @At("TAIL"))
    private void respawnpoints$save(class_2487 nbt, CallbackInfo ci) {
        // Players that are not server players are never saved or loaded here.
        if ((Object) this instanceof class_3222 serverPlayer) {
            PlayerRespawnData.writeToNbt(serverPlayer, nbt);
            // The eviction comes after writeToNbt, so the data is written before it is dropped.
            // The arm is consumed here, so it evicts only once.
            if (PlayerRespawnData.consumeEvictArm(serverPlayer.method_5667())) {
                PlayerRespawnData.evict(serverPlayer.method_5667());
            }
        }
    }

    @Inject(method = "method_5749", at = @At("TAIL"))
    private void respawnpoints$load(class_2487 nbt, CallbackInfo ci) {
        if ((Object) this instanceof class_3222 serverPlayer) {
            PlayerRespawnData.readFromNbt(serverPlayer, nbt);
        }
    }
}
