/*
 * After class_3222's method_26284 sets a non-forced respawn position, reads the block there in the
 * target dimension and records a bind. Beds are bound directly in SpawnRegistry with a tint and a
 * name taken from their dye color, then given a DeathManager snapshot. Anchors go through
 * DeathManager.bindAnchor with their charge. Positions that PlayerRespawnData marks as blocked are
 * skipped. Each successful path ends with DeathManager.pushUpdate for the player. Any other block
 * binds nothing.
 */
package com.obvivik.respawnpoints.mixin;

import com.obvivik.respawnpoints.server.DeathManager;
import com.obvivik.respawnpoints.server.PlayerRespawnData;
import com.obvivik.respawnpoints.server.SpawnRegistry;

import net.minecraft.class_1937;
import net.minecraft.class_2244;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2742;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4969;
import net.minecraft.class_5321;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks {@code method_26284} (setRespawnPosition) to bind beds and respawn anchors
 * whenever a non-forced respawn position is set on one of them. The block state at
 * the position decides what gets bound.
 */
@Mixin(class_3222.class)
public class MixinServerPlayerSpawnTracking {

    @Inject(method = "method_26284", at = @At("TAIL"))
    private void respawnpoints$trackBedOrAnchor(class_5321<class_1937> dimension, class_2338 position, float angle,
                                                boolean forced, boolean sendMessage, CallbackInfo ci) {
        // Forced respawn positions never create binds.
        if (forced) return;
        if (position == null) return;
        class_3222 self = (class_3222) (Object) this;
        // Without field_13995 the dimension's level cannot be looked up.
        if (self.field_13995 == null) return;
        class_3218 level = self.field_13995.method_3847(dimension);
        if (level == null) return;
        class_2680 state = level.method_8320(position);
        SpawnRegistry registry = SpawnRegistry.get(level);
        String dim = dimension.method_29177().toString();

        if (state.method_26204() instanceof class_2244 bed) {
            // Binds are keyed by the bed's head half.
            class_2338 headPos = position;
            // A foot half (field_12557) is moved one block in the method_24163 direction. For
            // example, a foot at x=10 whose direction points +x gives a head at x=11.
            if (state.method_11654(class_2244.field_9967) == class_2742.field_12557) {
                headPos = position.method_10093(class_2244.method_24163(state));
            }
            // The blocked check uses the head position, so blocks for beds must be stored against
            // the head.
            if (PlayerRespawnData.isBlocked(self, dim, headPos)) return;
            // Skip if this player already has a bind at this bed.
            if (registry.isBound(dimension, headPos, self.method_5667())) return;
            int tint = bed.method_9487().method_16357();
            String defaultName = prettifyDye(bed.method_9487().method_7792()) + " Bed";
            // Anchors have no isBound check here; any duplicate handling is left to bindAnchor.
            var record = registry.bind(dimension, headPos, "BED", tint, defaultName, -1, self.method_5667());
            DeathManager.ensureSnapshot(self, record);
            DeathManager.pushUpdate(self);
            return;
        }

        if (state.method_26204() instanceof class_4969) {
            if (PlayerRespawnData.isBlocked(self, dim, position)) return;
            // The current charge is read from the block state at bind time.
            int chargeLevel = state.method_11654(class_4969.field_23153);
            DeathManager.bindAnchor(level, dimension, position, chargeLevel, self);
            DeathManager.pushUpdate(self);
        }
    }

    /**
     * Splits on underscores, skips empty pieces, upper-cases each piece's first letter and joins
     * the pieces with single spaces. For example, "light_blue" becomes "Light Blue", "a__b"
     * becomes "A B", and an empty string stays empty.
     */
    private static String prettifyDye(String raw) {
        StringBuilder sb = new StringBuilder();
        for (String word : raw.split("_")) {
            if (word.isEmpty()) continue;
            if (!sb.isEmpty()) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }
}
