/*
 * Builds the label shown for a respawn entry and memoizes it under a key of id, name, type and
 * position. Changing any of those gives a new key, and old keys stay until clearCache. Labels hold
 * translated text resolved at first use.
 */
package com.obvivik.respawnpoints.client;

import com.obvivik.respawnpoints.model.RespawnEntry;
import com.obvivik.respawnpoints.model.RespawnPointsType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2338;
import net.minecraft.class_2561;

public final class EntryNames {

	private static final Map<String, String> DISPLAY_NAME_CACHE = new ConcurrentHashMap<>();

	private EntryNames() {
	}

	public static String displayName( RespawnEntry e ) {
		String cacheKey = e.id() + "|" + e.name() + "|" + e.type() + "|" + e.pos();
		String cached = DISPLAY_NAME_CACHE.get( cacheKey );
		if ( cached != null ) return cached;
		String computed = computeDisplayName( e );
		DISPLAY_NAME_CACHE.put( cacheKey, computed );
		return computed;
	}

	/**
	 * Precedence: id "spawn" uses its name, else the spawn label; NEAR_DEATH always uses its label
	 * and ignores the name; any other named entry uses its name. An unnamed bed at (10, 64, -3)
	 * becomes "<bed label> (10, 64, -3)".
	 */
	private static String computeDisplayName( RespawnEntry e ) {
		if ( "spawn".equals( e.id() ) ) {
			if ( !e.name().isEmpty() ) return e.name();
			return class_2561.method_43471( "respawnpoints.entry.spawn" ).getString();
		}
		if ( e.type() == RespawnPointsType.NEAR_DEATH ) {
			return class_2561.method_43471( "respawnpoints.entry.neardeath" ).getString();
		}
		if ( !e.name().isEmpty() ) return e.name();
		class_2338 p = e.pos();
		String coords = p.method_10263() + ", " + p.method_10264() + ", " + p.method_10260();
		String typeLabel = switch ( e.type() ) {
			case WARP -> class_2561.method_43471( "respawnpoints.entry.type_warp" ).getString();
			case BED -> class_2561.method_43471( "respawnpoints.entry.type_bed" ).getString();
			case ANCHOR -> class_2561.method_43471( "respawnpoints.entry.type_anchor" ).getString();
			// NEAR_DEATH already returned above; it is listed with SPAWN, which shares the
			// near-death type label, so the switch covers every constant.
			case NEAR_DEATH, SPAWN -> class_2561.method_43471( "respawnpoints.entry.type_neardeath" ).getString();
		};
		return typeLabel + " (" + coords + ")";
	}

	public static void clearCache() {
		DISPLAY_NAME_CACHE.clear();
	}
}
