/*
 * Fabric server entry point: registers payloads, then server receivers and events, and only then
 * runs the shared RespawnPointsMod init.
 */
package com.obvivik.respawnpoints;

import com.obvivik.respawnpoints.fabric.FabricEvents;
import com.obvivik.respawnpoints.fabric.FabricNetworkHelper;

import net.fabricmc.api.ModInitializer;

public class RespawnPointsFabric implements ModInitializer {
	@Override
	public void onInitialize() {
		FabricNetworkHelper.registerPayloads();
		FabricNetworkHelper.registerServerReceivers();
		FabricEvents.register();
		RespawnPointsMod.init();
	}
}
