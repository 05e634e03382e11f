/*
 * Abstracts payload sending in both directions: to the server, or to one given player.
 */
package com.obvivik.respawnpoints.platform.services;

import net.minecraft.class_3222;
import net.minecraft.class_8710;

public interface INetworkHelper {

    void sendToServer(class_8710 payload);

    void sendToPlayer(class_3222 player, class_8710 payload);
}
