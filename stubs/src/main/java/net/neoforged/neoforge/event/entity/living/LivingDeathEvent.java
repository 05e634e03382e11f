// Stand-in for NeoForge's LivingDeathEvent: posted when a living entity dies; cancelling stops the death.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.class_1297;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingDeathEvent extends Event implements ICancellableEvent {
    private final class_1297 entity;

    public LivingDeathEvent(class_1297 entity) { this.entity = entity; }

    public class_1297 getEntity() { return entity; }
}
