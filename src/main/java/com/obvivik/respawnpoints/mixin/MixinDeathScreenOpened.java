/*
 * Tells ClientReadiness that the death screen is open whenever its method_25426 completes.
 */
package com.obvivik.respawnpoints.mixin;

import com.obvivik.respawnpoints.client.ClientReadiness;

import net.minecraft.class_418;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_418.class)
public class MixinDeathScreenOpened {

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void respawnpoints$confirmReady(CallbackInfo ci) {
        // Runs at TAIL, so it fires on each call, including repeated ones.
        ClientReadiness.onDeathScreenOpened();
    }
}
