package com.obvivik.respawnpoints.server;

import net.minecraft.class_1937;
import net.minecraft.class_2244;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4208;
import net.minecraft.class_4969;
import net.minecraft.class_5321;

/**
 * Decision logic for a right-click on a block: capture, touch, refresh, then inspect.
 *
 * <p>The {@link DeathManager#onAnchorTouch} return value is only honored for empty-handed
 * clicks; a player holding an item on an anchor lets vanilla handle the click.
 */
public final class ServerInteractionLogic {
    private ServerInteractionLogic() {}

    /** Outcome of one dispatch. */
    public enum Verdict {
        /** Let vanilla handle the click. */
        PASS,
        /** Cancel the click — vanilla will not run. */
        CONSUME
    }

    /** Boolean snapshot of the click — the player's sneak and hand state in primitive form. */
    public record Call(boolean shift, boolean mainEmpty, boolean offEmpty) {}

    /**
     * Run the dispatch sequence for one right-click.
     *
     * <ol>
     *   <li>Capture: a pending block-click or inspect capture consumes the click.</li>
     *   <li>Touch: empty-handed, non-sneaking click on an anchor.</li>
     *   <li>Refresh: any non-empty-handed interaction with an anchor.</li>
     *   <li>Inspect: sneak-empty-hand on a bed or anchor the player has bound.</li>
     *   <li>Default: PASS.</li>
     * </ol>
     */
    public static Verdict handleUse(class_3222 player, class_3218 level, class_2338 pos, Call call) {
        // Captures run before any hand or sneak check, so a pending capture takes the click
        // whatever the player holds.
        if (DeathManager.tryCaptureBlockClick(player, level, pos)) return Verdict.CONSUME;
        if (DeathManager.tryCaptureInspect(player, level, pos)) return Verdict.CONSUME;

        class_2680 state = level.method_8320(pos);
        boolean isAnchor = state.method_26204() instanceof class_4969;
        // If onAnchorTouch declines, none of the later steps can consume an empty-handed
        // non-sneaking click, so the result is PASS.
        if (!call.shift()
                && call.mainEmpty()
                && call.offEmpty()
                && isAnchor
                && DeathManager.onAnchorTouch(player, level.method_27983(), pos)) {
            return Verdict.CONSUME;
        }

        // Refresh never decides the verdict. Sneaking with an empty main hand and a filled off
        // hand on a bound anchor both schedules the refresh and returns CONSUME.
        if (isAnchor && (!call.mainEmpty() || !call.offEmpty())) {
            // Defer the refresh onto the server thread so it runs after vanilla has
            // handled this click and reads the anchor's updated state.
            class_5321<class_1937> dimKey = level.method_27983();
            player.field_13995.execute(() ->
                DeathManager.refreshAnchor(player, dimKey, pos));
        }

        // Only the main hand must be empty here; the off hand may hold an item.
        if (call.shift() && call.mainEmpty()) {
            // Beds resolve to their head half; other blocks only count when they are anchors.
            class_2338 headPos = pos;
            if (state.method_26204() instanceof class_2244) {
                headPos = SpawnRegistry.headPos(level, pos);
                if (headPos == null) return Verdict.PASS;
            } else if (!isAnchor) {
                return Verdict.PASS;
            }
            // The registry is always read from the overworld, whatever level the click
            // came from.
            SpawnRegistry registry = SpawnRegistry.get(player.field_13995.method_30002());
            SpawnRegistry.SpawnPointRecord point = registry.byPos(
                class_4208.method_19443(level.method_27983(), headPos));
            // A point bound only by other players does not count.
            if (point != null && point.boundPlayers().contains(player.method_5667())) {
                return Verdict.CONSUME;
            }
        }
        return Verdict.PASS;
    }
}
