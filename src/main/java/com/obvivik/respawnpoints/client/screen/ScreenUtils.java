package com.obvivik.respawnpoints.client.screen;

import com.obvivik.respawnpoints.client.EntryNames;
import com.obvivik.respawnpoints.model.RespawnEntry;
import com.obvivik.respawnpoints.model.RespawnPointsType;

import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Общие функции экрана выбора точки возрождения: правило «удалить можно» и тексты
 * расстояния/имени/измерения.
 */
public final class ScreenUtils {

    /**
     * Static helpers only.
     */
    private ScreenUtils() {}

    /** Сократить идентификатор измерения: `"minecraft:overworld"` → `"Overworld"` и т.д. */
    public static String shortDimName(String dim) {
        // dim must not be null; a switch on a null String throws NullPointerException.
        return switch (dim) {
            case "minecraft:overworld" -> "Overworld";
            case "minecraft:the_nether" -> "Nether";
            case "minecraft:the_end" -> "The End";
            // прочие измерения — путь после namespace
            default -> {
                int colon = dim.indexOf(':');
                // "modded:sky" gives "sky"; an id without a colon is returned unchanged.
                yield colon >= 0 ? dim.substring(colon + 1) : dim;
            }
        };
    }

    /** Удалить можно только кровать или якорь. */
    public static boolean isManageable(RespawnEntry entry) {
        return entry.type() == RespawnPointsType.BED || entry.type() == RespawnPointsType.ANCHOR;
    }

    /** Точка сейчас недоступна для возрождения: якорь разряжен ИЛИ на кулдауне. */
    public static boolean isDepleted(RespawnEntry entry) {
        // Uses the received cooldownSec, not the time left, so the row stays unavailable until new
        // data arrives.
        return (entry.type() == RespawnPointsType.ANCHOR && entry.charges() == 0)
                || ScreenTexts.isCooldown(entry);
    }

    /**
     * `"123m"` в том же измерении, сокращённое имя измерения в другом, `"???"` для скрытой точки.
     * Пустая строка, когда нет локального игрока.
     */
    public static String distanceText(RespawnEntry entry) {
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) return "";
        // A hidden point shows "???" before any dimension check, so nothing about its location is
        // revealed.
        if (entry.concealed()) return "???";
        String playerDim = player.method_37908().method_27983().method_29177().toString();
        if (!playerDim.equals(entry.dimension())) return shortDimName(entry.dimension());
        // The int cast truncates, so 12.9 shows as "12m".
        return (int) Math.sqrt(player.method_24515().method_10262(entry.pos())) + "m";
    }

    /** Отображаемое имя ряда — через [EntryNames]. */
    public static String displayName(RespawnEntry entry) {
        return EntryNames.displayName(entry);
    }
}
