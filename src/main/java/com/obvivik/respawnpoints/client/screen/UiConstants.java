package com.obvivik.respawnpoints.client.screen;

/**
 * Общие константы геометрии панели выбора точки возрождения.
 */
public final class UiConstants {

    /**
     * RespawnSelectScreen keeps its own ENTRY_HEIGHT and LIST_WIDTH, so changing these values does
     * not affect that screen.
     */
    private UiConstants() {}

    /** Ширина панели (левого сайдбара). */
    public static final int SIDEBAR_W = 176;

    /** Высота карточки точки. */
    public static final int CARD_H = 44;

    /** Верхняя граница списка (y). */
    public static final int LIST_TOP = 36;

    /** Высота ряда в списке (px). */
    public static final int ENTRY_HEIGHT = 22;

    /** Ширина ячейки списка в центре. */
    public static final int LIST_WIDTH = 220;
}
