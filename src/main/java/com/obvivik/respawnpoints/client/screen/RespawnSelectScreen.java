/*
 * Shows a death screen that lists respawn entries sorted against the player's current dimension
 * and position. The user picks an entry and respawns there, or deletes a bed or anchor entry by
 * clicking its delete button twice. method_25426 builds one row button per entry in the same order
 * as entries, and refreshLayout hides rows outside the dimension filter and stacks the visible
 * ones. Server updates arrive through updateIfDataOnly, which swaps data in place, or
 * updateIfStructural, which rebuilds the widgets. The sent flag freezes the screen once a respawn
 * is requested, and each tick closes the screen as soon as the player is alive.
 */
package com.obvivik.respawnpoints.client.screen;

import com.obvivik.respawnpoints.client.PendingRespawn;
import com.obvivik.respawnpoints.client.RespawnClientConfig;
import com.obvivik.respawnpoints.model.RespawnEntry;
import com.obvivik.respawnpoints.network.DeletePointPacket;
import com.obvivik.respawnpoints.network.SelectRespawnPacket;
import com.obvivik.respawnpoints.platform.Services;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_746;

public class RespawnSelectScreen extends class_437 implements RespawnListUpdater {

    /**
     * Row height; refreshLayout adds a 2 px gap, so visible rows are 24 px apart.
     */
    private static final int ENTRY_HEIGHT = 22;
    /**
     * Width of the centred list column; a manageable row splits it into a 192 px entry button and
     * a 26 px delete button at offset 194.
     */
    private static final int LIST_WIDTH = 220;

    /**
     * Kept in sorted order; index i here matches index i in entryButtons and deleteButtons, and
     * refreshLayout relies on that.
     */
    private final List<RespawnEntry> entries = new ArrayList<>();
    private final class_2561 deathMessage;
    /**
     * Null means all dimensions; the field is final, so cycleDim opens a new screen to change it.
     */
    private final String dimFilter;
    /** Кнопки, параллельные entries, — чтобы прятать их вместе со скрытым рядом. */
    private final List<class_4185> entryButtons = new ArrayList<>();
    /**
     * Holds null for rows that are not manageable, so the indices stay aligned with entries.
     */
    private final List<class_4185> deleteButtons = new ArrayList<>();
    /**
     * Refers to an object inside entries; entryButtonText compares by identity, so every entries
     * swap must rebind this to the new object with the same id.
     */
    private RespawnEntry selected;
    private class_4185 respawnButton;
    /**
     * Set once the respawn packet is sent; it blocks further sends, both update paths and cooldown
     * redraws.
     */
    private boolean sent;
    private final DeleteArm deleteArm = DeleteArm.create();
    private long offerId;
    /**
     * Sentinel meaning no cooldown redraw has happened yet.
     */
    private long lastCooldownTickSec = -1L;

    public RespawnSelectScreen(List<RespawnEntry> entries, class_2561 deathMessage) {
        // A null filter shows entries from every dimension.
        this(entries, deathMessage, null);
    }

    public RespawnSelectScreen(List<RespawnEntry> entries, class_2561 deathMessage, String dimFilter) {
        super(class_2561.method_43471("respawnpoints.screen.title"));
        // Without a local player, sorting gets a null dimension and the origin as the reference
        // point.
        class_746 player = class_310.method_1551().field_1724;
        String deathDim = player != null ? player.method_37908().method_27983().method_29177().toString() : null;
        class_2338 deathPos = player != null ? player.method_24515() : class_2338.field_10980;
        this.entries.clear();
        this.entries.addAll(RespawnScreenModel.sorted(entries, deathDim, deathPos));
        this.deathMessage = deathMessage;
        this.dimFilter = dimFilter;
        // Snapshot of the current offer, reported back through respawnpoints$offerId.
        this.offerId = PendingRespawn.offerId();
    }

    @Override
    public long respawnpoints$offerId() {
        return offerId;
    }

    @Override
    public void respawnpoints$resetForNewOffer() {
        // A new offer reopens sending and drops any armed delete, then re-enables the respawn
        // button if the selection allows it.
        offerId = PendingRespawn.offerId();
        sent = false;
        deleteArm.clear();
        refreshButtons();
    }

    /** Точки, видимые сейчас: все или только из выбранного измерения. */
    private List<RespawnEntry> visibleEntries() {
        // Returns the live list rather than a copy when there is no filter, so callers only read
        // it.
        if (dimFilter == null) return entries;
        List<RespawnEntry> visible = new ArrayList<>();
        for (RespawnEntry e : entries) {
            if (dimFilter.equals(e.dimension())) visible.add(e);
        }
        return visible;
    }

    /** Уникальные измерения в порядке появления в списке. */
    private List<String> dimOptions() {
        List<String> dims = new ArrayList<>();
        for (RespawnEntry e : entries) {
            // Order of first appearance is the order cycleDim walks through.
            if (!dims.contains(e.dimension())) dims.add(e.dimension());
        }
        return dims;
    }

    @Override
    protected void method_25426() {
        // Cleared because init can run again, for example from method_41843, and it re-adds every
        // widget.
        entryButtons.clear();
        deleteButtons.clear();
        int listLeft = (this.field_22789 - LIST_WIDTH) / 2;

        List<String> dims = dimOptions();
        // Empty only when there are no entries, in which case no filter button is shown.
        if (!dims.isEmpty()) {
            String label = dimFilter == null
                    ? "Dimension: All ▾"
                    : "Dimension: " + ScreenUtils.shortDimName(dimFilter) + " ▾";
            method_37063(class_4185.method_46430(class_2561.method_43470(label), b -> cycleDim())
                    .method_46434(listLeft, 38, LIST_WIDTH, 20).method_46431());
        }

        // Buttons are created for every entry, including filtered ones, all at y 64; refreshLayout
        // then hides or moves them.
        for (RespawnEntry entry : entries) {
            // The lambdas capture the id rather than the entry, so after updateIfDataOnly replaces
            // the objects a click still resolves to the current one.
            final String entryId = entry.id();
            class_4185 del = null;
            if (ScreenUtils.isManageable(entry)) {
                del = class_4185.method_46430(deleteLabel(entry), b -> deleteById(entryId))
                        .method_46434(listLeft + LIST_WIDTH - 26, 64, 26, ENTRY_HEIGHT).method_46431();
                method_37063(del);
            }
            // Null is added for unmanageable rows to keep index alignment.
            deleteButtons.add(del);

            // The 28 px reserved is the 26 px delete button plus a 2 px gap.
            int entryWidth = ScreenUtils.isManageable(entry) ? LIST_WIDTH - 28 : LIST_WIDTH;
            class_4185 button = class_4185.method_46430(entryButtonText(entry),
                    b -> selectById(entryId))
                    .method_46434(listLeft, 64, entryWidth, ENTRY_HEIGHT).method_46431();
            method_37063(button);
            entryButtons.add(button);
        }

        // первая видимая точка по умолчанию выбрана
        if (selected == null && !visibleEntries().isEmpty()) select(visibleEntries().get(0));

        // The bottom buttons sit 52 px above the screen bottom; the detail line drawn at height
        // minus 66 sits above them.
        int bottomY = this.field_22790 - 52;
        respawnButton = class_4185.method_46430(class_2561.method_43471("respawnpoints.screen.respawn"), b -> respawn())
                .method_46434(listLeft, bottomY, 108, 20).method_46431();
        method_37063(respawnButton);
        // Placed at listLeft plus 112 with width 108, so the two bottom buttons together span the
        // 220 px list width.
        method_37063(class_4185.method_46430(class_2561.method_43471("respawnpoints.screen.title_screen"), b -> exitToTitle())
                .method_46434(listLeft + 110 + 2, bottomY, 108, 20).method_46431());

        refreshLayout();
        refreshButtons();
    }

    /** Разложить видимые кнопки по рядам, скрыв отфильтрованные. */
    private void refreshLayout() {
        // если текущий выбор скрыт фильтром — переключаемся на первую видимую
        List<RespawnEntry> shown = visibleEntries();
        Set<String> shownIds = new HashSet<>();
        for (RespawnEntry e : shown) shownIds.add(e.id());
        if (selected != null && !shownIds.contains(selected.id())) {
            // Example: filtering to the Nether while an Overworld entry is selected moves the
            // selection to the first Nether entry, or to null if none exists.
            selected = shown.isEmpty() ? null : shown.get(0);
            // отмена подтверждения удаления при смене выбора
            deleteArm.clear();
        }

        // Rows start at y 64, below the dimension button at y 38 with height 20.
        int y = 64;
        // Bounded by both sizes so a length mismatch cannot index past either list.
        for (int i = 0; i < entries.size() && i < entryButtons.size(); i++) {
            RespawnEntry entry = entries.get(i);
            class_4185 button = entryButtons.get(i);
            class_4185 del = i < deleteButtons.size() ? deleteButtons.get(i) : null;
            boolean vis = shownIds.contains(entry.id());
            button.field_22764 = vis;
            // A delete button shows only when its row is visible and the entry is a bed or anchor.
            if (del != null) del.field_22764 = vis && ScreenUtils.isManageable(entry);
            if (vis) {
                button.method_46419(y);
                // Text is rebuilt on every layout so the ◆ marker and the cooldown timer stay
                // current.
                button.method_25355(entryButtonText(entry));
                if (del != null) {
                    del.method_46419(y);  // тот же y, что у entryButton
                    del.method_25355(deleteLabel(entry));
                }
                // Example: the third visible row lands at 64 + 2 × 24 = 112, and hidden rows take
                // no space.
                y += ENTRY_HEIGHT + 2;
            }
        }
        refreshButtons();
    }

    /** Выбор по id — работает и для отфильтрованного (скрытого) ряда. */
    private void selectById(String id) {
        for (RespawnEntry e : entries) if (id.equals(e.id())) { select(e); return; }
    }

    /** Удаление по id: берём актуальный RespawnEntry из entries. */
    private void deleteById(String id) {
        for (RespawnEntry e : entries) if (id.equals(e.id())) { delete(e); return; }
    }

    private class_2561 deleteLabel(RespawnEntry entry) {
        // The armed entry shows "?" to ask for confirmation; every other entry shows "✕".
        return entry.id().equals(deleteArm.armedId())
                ? class_2561.method_43470("?")
                : class_2561.method_43470("✕");
    }

    private void delete(RespawnEntry entry) {
        // A false result is treated as the first click, which only relabels the buttons.
        if (!deleteArm.click(entry.id())) {
            // первый клик — ждём подтверждения (меняем текст на "?")
            refreshDeleteLabels();
            return;
        }
        // второй клик подряд — подтверждено
        Services.NETWORK.sendToServer(new DeletePointPacket(entry.id()));
        // удалили последнюю точку — возвращаемся на ванильный экран
        if (entries.size() <= 1) {
            RespawnScreenFactory.backToVanilla();
        }
    }

    /**
     * Cycles from All through each dimension in list order and then back to All; with dims
     * [overworld, nether], null goes to overworld, then nether, then null. A filter no longer in
     * the list resets to All.
     */
    private void cycleDim() {
        List<String> dims = dimOptions();
        String next = null; // null = все
        if (dimFilter != null) {
            int idx = dims.indexOf(dimFilter);
            if (idx >= 0 && idx + 1 < dims.size()) next = dims.get(idx + 1);
        } else if (!dims.isEmpty()) {
            next = dims.get(0);
        }
        // The new screen re-sorts from the player's current position and re-reads the offer id;
        // the current selection is not carried over.
        class_310.method_1551().method_1507(new RespawnSelectScreen(entries, deathMessage, next));
    }

    private void refreshDeleteLabels() {
        for (int i = 0; i < entries.size() && i < deleteButtons.size(); i++) {
            class_4185 del = deleteButtons.get(i);
            if (del != null) del.method_25355(deleteLabel(entries.get(i)));
        }
    }

    private void select(RespawnEntry entry) {
        selected = entry;
        // deleteArm learns the new selection before relayout, so the labels built there reflect
        // its updated state.
        deleteArm.onSelectedOther(entry.id());
        refreshLayout();
    }

    @Override
    public boolean updateIfDataOnly(List<RespawnEntry> freshRaw) {
        // Returning true reports the update as handled, so nothing is rebuilt after a respawn
        // request.
        if (sent) return true; // после «Возродиться» — no-op
        class_746 player = class_310.method_1551().field_1724;
        String deathDim = player != null ? player.method_37908().method_27983().method_29177().toString() : null;
        class_2338 deathPos = player != null ? player.method_24515() : class_2338.field_10980;
        List<RespawnEntry> scoped = RespawnScreenModel.sorted(freshRaw, deathDim, deathPos);
        // структура изменилась — нужна полная перестройка
        if (!EntriesDiff.sameStructure(entries, scoped)) return false;
        String keepId = selected != null ? selected.id() : null;
        entries.clear();
        entries.addAll(scoped);
        // Rebinds selected to the fresh object with the same id so the identity check in
        // entryButtonText still marks it.
        if (keepId != null) {
            for (RespawnEntry e : entries) {
                if (keepId.equals(e.id())) { selected = e; break; }
            }
        }
        deleteArm.clearIfGone(entries);
        refreshLayout();
        return true;
    }

    @Override
    public String selectedEntryId() {
        return selected != null ? selected.id() : null;
    }

    @Override
    public boolean updateIfStructural(List<RespawnEntry> freshRaw) {
        if (sent) return true;
        class_746 player = class_310.method_1551().field_1724;
        String deathDim = player != null ? player.method_37908().method_27983().method_29177().toString() : null;
        class_2338 deathPos = player != null ? player.method_24515() : class_2338.field_10980;
        List<RespawnEntry> scoped = RespawnScreenModel.sorted(freshRaw, deathDim, deathPos);
        String keepId = selected != null ? selected.id() : null;
        entries.clear();
        entries.addAll(scoped);
        // Cleared first so a selection whose id vanished does not survive; the fallback below
        // picks a new one.
        selected = null;
        if (keepId != null) {
            for (RespawnEntry e : entries) {
                if (keepId.equals(e.id())) { selected = e; break; }
            }
        }
        deleteArm.clearIfGone(entries);
        if (selected == null) {
            List<RespawnEntry> shown = visibleEntries();
            if (!shown.isEmpty()) {
                selected = shown.get(0);
            } else if (!entries.isEmpty()) {
                // If the filter hides everything, the first entry overall is selected even though
                // its row stays hidden.
                selected = entries.get(0);
            }
        }
        // Rebuilds all widgets through method_25426 from the new entries, which realigns the
        // button lists.
        method_41843();
        return true;
    }

    @Override
    public void selectEntryId(String id) {
        if (id == null) return;
        for (RespawnEntry e : entries) {
            if (id.equals(e.id())) { select(e); return; }
        }
    }

    private void refreshButtons() {
        if (respawnButton != null) {
            // Only a cooldownSec above zero counts as cooldown here, not the remaining time shown
            // by the timer, so the button stays disabled until fresh data arrives.
            respawnButton.field_22763 = selected != null && !sent && !ScreenUtils.isDepleted(selected);
        }
    }

    private class_2561 entryButtonText(RespawnEntry entry) {
        // Identity comparison, so the marker follows the exact object held in selected.
        String marker = (entry == selected) ? "◆ " : "◇ ";
        String dist = ScreenUtils.distanceText(entry);
        String charges = ScreenTexts.chargesText(entry);
        return class_2561.method_43470(marker + entry.symbol() + " " + ScreenUtils.displayName(entry)
                + charges + ScreenTexts.cooldownText(entry)
                + "  §7" + dist);
    }

    protected void respawn() {
        // Repeats the button's enable rule so a direct call cannot bypass it.
        if (selected == null || sent || ScreenUtils.isDepleted(selected)) return;
        // Set before sending so a repeated click cannot send a second packet.
        sent = true;
        Services.NETWORK.sendToServer(new SelectRespawnPacket(selected.id()));
        refreshButtons();
    }

    private void exitToTitle() {
        class_310 mc = class_310.method_1551();
        // Leaves the current world before the title screen opens.
        if (mc.field_1687 != null) mc.field_1687.method_8525();
        mc.method_56134(new class_442());
    }

    @Override
    public void method_25393() {
        // игрок уже жив — панель не нужна, закрываем её
        class_746 player = class_310.method_1551().field_1724;
        // The screen is no longer needed once the player is alive, so it closes and disarms the
        // pending respawn.
        if (player != null && player.method_5805()) {
            PendingRespawn.disarm();
            class_310.method_1551().method_1507(null);
            return;
        }
        // раз в секунду перерисовываем таймер кулдауна
        if (!sent && ScreenTexts.anyCooldown(entries)) {
            // Whole seconds of nanoTime; the layout is rebuilt only when the second changes, which
            // keeps the countdown text at one-second steps.
            long sec = System.nanoTime() / 1_000_000_000L;
            if (sec != lastCooldownTickSec) {
                lastCooldownTickSec = sec;
                refreshLayout();
            }
        }
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float deltaTick) {
        super.method_25394(graphics, mouseX, mouseY, deltaTick);
        graphics.method_27534(field_22793, deathMessage, this.field_22789 / 2, 20, 0xFF5555);
        graphics.method_27534(field_22793, class_2561.method_43471("respawnpoints.screen.subtitle"), this.field_22789 / 2, 36, 0xFFFFFF);
        // The "respawning" line replaces the detail line only when the config enables the loading
        // overlay; otherwise the selected entry's detail keeps showing.
        if (sent && RespawnClientConfig.loadingOverlay()) {
            graphics.method_27534(field_22793, class_2561.method_43471("respawnpoints.screen.respawning"),
                    this.field_22789 / 2, this.field_22790 - 66, 0xFFFF55);
        } else if (selected != null) {
            // в скрытом режиме (concealed) вместо координат — нейтральная подпись
            graphics.method_27534(field_22793, detailText(selected), this.field_22789 / 2, this.field_22790 - 66, 0xAAAAAA);
        }
    }

    private class_2561 detailText(RespawnEntry entry) {
        if (entry.concealed()) {
            return class_2561.method_43471("respawnpoints.screen.hidden_spot");
        }
        class_2338 pos = entry.pos();
        // The dimension id followed by the block's x, y and z coordinates.
        return class_2561.method_43470(entry.dimension() + "  " + pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260());
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25419() {
        // экран нельзя закрыть самостоятельно
    }
}
