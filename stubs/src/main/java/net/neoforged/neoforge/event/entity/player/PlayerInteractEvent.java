// Stand-in for NeoForge's PlayerInteractEvent: RightClickBlock is posted when a player uses a block.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends PlayerEvent {
    private final class_1268 hand;
    private final class_2338 pos;

    protected PlayerInteractEvent(class_1657 player, class_1268 hand, class_2338 pos) {
        super(player);
        this.hand = hand;
        this.pos = pos;
    }

    public class_1268 getHand() { return hand; }

    public class_2338 getPos() { return pos; }

    public class_1937 getLevel() { return getEntity().method_37908(); }

    /** Cancelling skips the vanilla use of the block. */
    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        public RightClickBlock(class_1657 player, class_1268 hand, class_2338 pos) { super(player, hand, pos); }
    }
}
