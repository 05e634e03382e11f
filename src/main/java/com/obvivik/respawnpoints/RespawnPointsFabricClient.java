package com.obvivik.respawnpoints;

import com.obvivik.respawnpoints.client.ClientBedActions;
import com.obvivik.respawnpoints.client.ClientPreconditions;
import com.obvivik.respawnpoints.client.ClientReadiness;
import com.obvivik.respawnpoints.client.RespawnClientConfig;
import com.obvivik.respawnpoints.client.screen.MapChoiceScreen;
import com.obvivik.respawnpoints.fabric.FabricNetworkHelper;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1269;
import net.minecraft.class_746;

public class RespawnPointsFabricClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		ClientPreconditions.checkMapsInstalled();
		FabricNetworkHelper.registerClientReceivers();
		FabricNetworkHelper.registerDisconnectHandler();

		// Each tick advances readiness, then forces MapChoiceScreen while no world is loaded and
		// no map is chosen; the instanceof check stops it reopening every tick.
		ClientTickEvents.END_CLIENT_TICK.register( client -> {
			ClientReadiness.tick();
			if ( client.field_1687 == null && !( client.field_1755 instanceof MapChoiceScreen )
					&& RespawnClientConfig.activeMap() == RespawnClientConfig.ActiveMap.NONE ) {
				client.method_1507( new MapChoiceScreen() );
			}
		} );

		// Sneak + bare hand opens the rename screen for the interacted bed (head block) or respawn
		// anchor. Otherwise pass so normal bed sleep / anchor charging still works. Runs before the
		// vanilla use of that block, so the interaction is cancelled before it registers.
		UseBlockCallback.EVENT.register( ( player, level, hand, hit ) -> {
			// Only the client-side level and the local player are handled here; any other
			// combination falls through unchanged.
			if ( level.method_8608() && player instanceof class_746 local
					&& ClientBedActions.handleSneakUse( level, local, hit.method_17777() ) ) {
				return class_1269.field_5812;
			}
			return class_1269.field_5811;
		} );
	}
}
