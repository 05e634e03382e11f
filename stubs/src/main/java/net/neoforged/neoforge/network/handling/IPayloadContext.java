// Stand-in for NeoForge's IPayloadContext: the side a payload arrived on and its player.
package net.neoforged.neoforge.network.handling;

import net.minecraft.class_1657;

public interface IPayloadContext {
    /** Runs the work on the game thread of the receiving side. */
    void enqueueWork(Runnable work);

    /** The receiving client's player, or on the server the player who sent the payload. */
    class_1657 player();
}
