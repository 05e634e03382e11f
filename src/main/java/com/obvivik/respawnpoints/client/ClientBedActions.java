package com.obvivik.respawnpoints.client;

import com.obvivik.respawnpoints.client.screen.RenamePointScreen;
import com.obvivik.respawnpoints.model.RespawnEntry;
import com.obvivik.respawnpoints.model.RespawnPointsType;
import com.obvivik.respawnpoints.server.SpawnRegistry;

import net.minecraft.class_1937;
import net.minecraft.class_2244;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_4969;
import net.minecraft.class_746;

/** Opens the rename screen when a sneaking player uses a bed or respawn anchor instead of sleeping. */
public final class ClientBedActions {

	private ClientBedActions() {
	}

	/**
	 * @return true if the use should be swallowed (rename screen opened); false to let vanilla handle it
	 * (sneaking with an item held, no saved entry at that spot, or the block isn't a bed/anchor).
	 * Any client can attempt this, so it only acts when the server mod has synced an entry for that
	 * exact bed/anchor position into {@link PendingRespawn} — otherwise it degrades to normal use.
	 */
	public static boolean handleSneakUse( class_1937 level, class_746 player, class_2338 hitPos ) {
		// Only the sneak-with-empty-hand case described above goes on; every other use is left to
		// vanilla.
		if ( level == null || player == null || !player.method_5715() || !player.method_6047().method_7960() ) return false;
		class_2680 state = level.method_8320( hitPos );

		class_2338 keyPos;
		// Bed entries are keyed by the head block, so a click on either half is normalised through
		// headPos; null means no head was found.
		if ( state.method_26204() instanceof class_2244 ) {
			keyPos = SpawnRegistry.headPos( level, hitPos );
			if ( keyPos == null ) return false;
		} else if ( state.method_26204() instanceof class_4969 ) {
			keyPos = hitPos;
		} else {
			return false;
		}

		String dim = level.method_27983().method_29177().toString();
		RespawnEntry match = null;
		// The first bed or anchor entry in the same dimension at that exact position wins; other
		// types at the same spot are ignored.
		for ( RespawnEntry e : PendingRespawn.entries() ) {
			if ( e.dimension().equals( dim ) && e.pos().equals( keyPos )
					&& ( e.type() == RespawnPointsType.BED || e.type() == RespawnPointsType.ANCHOR ) ) {
				match = e;
				break;
			}
		}
		if ( match == null ) return false;

		class_310.method_1551().method_1507( new RenamePointScreen( match ) );
		return true;
	}
}
