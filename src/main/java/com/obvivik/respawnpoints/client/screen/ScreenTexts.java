package com.obvivik.respawnpoints.client.screen;

import com.obvivik.respawnpoints.client.PendingRespawn;
import com.obvivik.respawnpoints.model.RespawnEntry;
import com.obvivik.respawnpoints.model.RespawnPointsType;

import java.util.List;

/**
 * Чистые (без `net.minecraft`) функции текста ряда: зарядки якоря и таймер кулдауна.
 */
public final class ScreenTexts {

    /**
     * Static helpers only.
     */
    private ScreenTexts() {}

    /** Зарядки якоря: `⚓N`, красным при нуле; пусто для не-якоря или неизвестного заряда. */
    public static String chargesText(RespawnEntry entry) {
        // A negative charge count means unknown, and non-anchors show nothing. 0 gives red "
        // §c⚓0"; 3 gives "  §e⚓3".
        if (entry.type() != RespawnPointsType.ANCHOR || entry.charges() < 0) return "";
        return entry.charges() == 0 ? "  §c⚓0" : "  §e⚓" + entry.charges();
    }

    /** Зарядки без §-кодов. */
    public static String plainChargesText(RespawnEntry entry) {
        if (entry.type() != RespawnPointsType.ANCHOR || entry.charges() < 0) return "";
        return "  ⚓" + entry.charges();
    }

    /** Ряд сейчас на кулдауне (cooldown_sec > 0). */
    public static boolean isCooldown(RespawnEntry entry) {
        return entry.cooldownSec() > 0;
    }

    /** Якорь разряжен. */
    private static boolean isAnchorDepleted(RespawnEntry entry) {
        return entry.type() == RespawnPointsType.ANCHOR && entry.charges() == 0;
    }

    /** Оставшиеся секунды кулдауна, отсчитанные от момента [PendingRespawn.setNanos]. */
    public static int cooldownRemainingSec(RespawnEntry entry) {
        // A discharged anchor shows no countdown even while on cooldown.
        if (!isCooldown(entry) || isAnchorDepleted(entry)) return 0;
        // Elapsed time is clamped at zero. For example, a 90s cooldown with 30s elapsed leaves 60.
        long elapsedSec = (System.nanoTime() - PendingRespawn.setNanos()) / 1_000_000_000L;
        return (int) Math.max(0, entry.cooldownSec() - Math.max(0, elapsedSec));
    }

    /**
     * Оставшийся кулдаун в формате минуты:секунды; пусто, если кулдауна нет или якорь разряжен.
     */
    public static String cooldownText(RespawnEntry entry) {
        if (!isCooldown(entry) || isAnchorDepleted(entry)) return "";
        int total = cooldownRemainingSec(entry);
        // 125 seconds shows as "2:05".
        return String.format("  §7%d:%02d", total / 60, total % 60);
    }

    /** Есть ли хоть один ряд с идущим кулдауном — для посекундной перерисовки. */
    public static boolean anyCooldown(List<RespawnEntry> entries) {
        for (RespawnEntry entry : entries) {
            // Same conditions as cooldownText. cooldownSec is the value received, so this stays
            // true after the timer reaches 0:00.
            if (isCooldown(entry) && !isAnchorDepleted(entry)) return true;
        }
        return false;
    }
}
