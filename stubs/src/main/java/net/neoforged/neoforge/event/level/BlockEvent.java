// Stand-in for NeoForge's BlockEvent: BreakEvent is posted before a player breaks a block; cancelling stops it.
package net.neoforged.neoforge.event.level;

import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class BlockEvent extends Event {
    private final class_2338 pos;

    protected BlockEvent(class_2338 pos) { this.pos = pos; }

    public class_2338 getPos() { return pos; }

    public static class BreakEvent extends BlockEvent implements ICancellableEvent {
        private final class_1657 player;

        public BreakEvent(class_2338 pos, class_1657 player) {
            super(pos);
            this.player = player;
        }

        public class_1657 getPlayer() { return player; }
    }
}
