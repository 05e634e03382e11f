package com.obvivik.respawnpoints;

import com.obvivik.respawnpoints.neoforge.NeoForgeEvents;
import com.obvivik.respawnpoints.neoforge.NeoForgeNetworkHelper;
import com.obvivik.respawnpoints.neoforge.RespawnPointsNeoForgeClient;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod(Constants.MOD_ID)
public class RespawnPointsNeoForge {
	public RespawnPointsNeoForge(IEventBus modBus, Dist dist) {
		// Payload handlers are added on the mod bus before the game events; client listeners only
		// on the client dist; mod init runs last.
		NeoForgeNetworkHelper.register(modBus);
		NeoForgeEvents.register(modBus);
		if (dist.isClient()) RespawnPointsNeoForgeClient.register();
		RespawnPointsMod.init();
	}
}
