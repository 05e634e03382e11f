/*
 * Decides, for each packet sent through method_52787, whether a class_2799 respawn request with
 * action field_12774 may go out, and only when the open screen is class_418 or its nested
 * class_8183. If offers are pending, it swaps that screen for one from RespawnScreenFactory and
 * cancels the send. If the offer is empty, no hello has come from ClientReadiness or a wait has
 * expired, it lets the vanilla respawn through. Otherwise it starts a ClientReadiness wait and
 * cancels the send. Both screen branches run these checks in the same order, but hardcore death
 * screens are never held back.
 */
package com.obvivik.respawnpoints.mixin;

import com.obvivik.respawnpoints.Constants;
import com.obvivik.respawnpoints.client.ClientReadiness;
import com.obvivik.respawnpoints.client.PendingRespawn;
import com.obvivik.respawnpoints.client.screen.RespawnScreenFactory;

import net.minecraft.class_2596;
import net.minecraft.class_2799;
import net.minecraft.class_310;
import net.minecraft.class_418;
import net.minecraft.class_437;
import net.minecraft.class_8673;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts the outgoing perform-respawn client command so the respawn offer screen
 * can be shown instead when the server has pending offers. Handles both the death
 * screen and its confirmation screen.
 */
@Mixin(class_8673.class)
public class MixinClientPacketListenerRespawn {

    @Inject(method = "method_52787", at = @At("HEAD"), cancellable = true)
    private void respawnpoints$interceptRespawn(class_2596<?> packet, CallbackInfo ci) {
        // Every packet that is not a class_2799 is left alone.
        if (!(packet instanceof class_2799 cmd)) return;

        // Only the field_12774 action is held back; other client commands pass.
        if (cmd.method_12119() != class_2799.class_2800.field_12774) return;

        class_310 minecraft = class_310.method_1551();
        class_437 current = minecraft.field_1755;
        // A screen that is class_418 itself always takes the death-screen branch, even if it could
        // also match class_8183.
        boolean isConfirm = !(current instanceof class_418) && current instanceof class_418.class_8183;

        // With any other screen, or none, the request is sent unchanged.
        if (!(current instanceof class_418) && !isConfirm) return;

        if (isConfirm) {
            // Respawn requested from the confirmation screen: swap it for a fresh
            // respawn offer screen.
            if (PendingRespawn.hasPending()) {
                class_437 replacement = RespawnScreenFactory.createFresh();
                // A null replacement leaves the packet uncancelled, so vanilla respawn goes ahead.
                if (replacement != null) {
                    minecraft.method_1507(replacement);
                    ci.cancel();
                }
                return;
            }
            // An empty offer lets the vanilla respawn go through.
            if (PendingRespawn.hasEmptyOffer()) return;
            if (!ClientReadiness.hasHello()) return;
            if (ClientReadiness.consumeExpiredWait()) return;
            // The wait starts only once, so repeated respawn clicks during a wait just cancel
            // again.
            if (!ClientReadiness.isWaiting()) {
                ClientReadiness.onDeathScreenOpened();
                ClientReadiness.beginWaiting();
            }
            ci.cancel();
            return;
        }

        DeathScreenAccessor access = (DeathScreenAccessor) current;
        // Hardcore death screens always fall through to vanilla.
        if (access.respawnpoints$isHardcore()) return;

        if (PendingRespawn.hasPending()) {
            class_437 replacement = RespawnScreenFactory.create(access.respawnpoints$getCauseOfDeath(), false);
            if (replacement != null) {
                minecraft.method_1507(replacement);
                ci.cancel();
            }
            return;
        }
        if (PendingRespawn.hasEmptyOffer()) return;
        if (!ClientReadiness.hasHello()) return;
        if (ClientReadiness.consumeExpiredWait()) {
            Constants.LOG.warn("Respawn offer wait expired, falling through to vanilla respawn");
            return;
        }
        if (!ClientReadiness.isWaiting()) {
            ClientReadiness.onDeathScreenOpened();
            ClientReadiness.beginWaiting();
        }
        ci.cancel();
    }
}
