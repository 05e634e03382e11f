/*
 * Reads and writes client preferences as a JSON object in the game directory's config folder: the
 * map choice, whether a choice was made, and two display toggles. Loading is lazy and happens at
 * most once, triggered by any getter, and a missing file is written with defaults. All access
 * locks the class. setChoice saves at once, while the toggle setters change only memory until the
 * next save.
 */
package com.obvivik.respawnpoints.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.obvivik.respawnpoints.Constants;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import net.minecraft.class_310;

/** Client-side preferences stored in config/respawnpoints-client.json. */
public final class RespawnClientConfig {

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	public enum ActiveMap {
		NONE,
		XAERO,
		JOURNEYMAP,
		DISABLED
	}

	private static ActiveMap activeMap = ActiveMap.NONE;
	private static boolean choiceMade = false;
	private static boolean showSelectedName = false;
	private static boolean loadingOverlay = false;
	private static boolean loaded = false;

	private RespawnClientConfig() {}

	private static File file() {
		return new File( new File( class_310.method_1551().field_1697, "config" ), "respawnpoints-client.json" );
	}

	public static synchronized void load() {
		if ( loaded ) return;
		// Set before reading, so a failed read is never retried; fields keep their defaults or
		// whatever was parsed before the failure.
		loaded = true;
		File f = file();
		if ( !f.exists() ) {
			save();
			return;
		}
		try ( FileReader reader = new FileReader( f ) ) {
			JsonObject json = GSON.fromJson( reader, JsonObject.class );
			// An empty file parses to null, which leaves every default in place.
			if ( json == null ) return;
			if ( json.has( "activeMap" ) ) {
				try {
					// Matching is case-insensitive, so the lowercase "xaero" written by save reads
					// back as XAERO; an unknown value becomes NONE.
					activeMap = ActiveMap.valueOf( json.get( "activeMap" ).getAsString().toUpperCase() );
				} catch ( IllegalArgumentException ignored ) {
					activeMap = ActiveMap.NONE;
				}
			}
			if ( json.has( "choiceMade" ) ) choiceMade = json.get( "choiceMade" ).getAsBoolean();
			if ( json.has( "showSelectedName" ) ) showSelectedName = json.get( "showSelectedName" ).getAsBoolean();
			if ( json.has( "loadingOverlay" ) ) loadingOverlay = json.get( "loadingOverlay" ).getAsBoolean();
		} catch ( Exception e ) {
			Constants.LOG.warn( "Could not read respawnpoints-client.json, using defaults", e );
		}
	}

	public static synchronized void save() {
		JsonObject json = new JsonObject();
		json.addProperty( "activeMap", activeMap.name().toLowerCase() );
		json.addProperty( "choiceMade", choiceMade );
		json.addProperty( "showSelectedName", showSelectedName );
		json.addProperty( "loadingOverlay", loadingOverlay );
		try {
			// Creates the config folder when it is absent; any failure while writing is caught and
			// logged, and the values stay in memory.
			file().getParentFile().mkdirs();
			try ( FileWriter writer = new FileWriter( file() ) ) {
				GSON.toJson( json, writer );
			}
		} catch ( Exception e ) {
			Constants.LOG.warn( "Could not save respawnpoints-client.json", e );
		}
	}

	public static synchronized ActiveMap activeMap() {
		load();
		return activeMap;
	}

	public static synchronized boolean choiceMade() {
		load();
		return choiceMade;
	}

	public static synchronized boolean showSelectedName() {
		load();
		return showSelectedName;
	}

	public static synchronized void setShowSelectedName( boolean val ) {
		showSelectedName = val;
	}

	public static synchronized boolean loadingOverlay() {
		load();
		return loadingOverlay;
	}

	public static synchronized void setLoadingOverlay( boolean val ) {
		loadingOverlay = val;
	}

	/**
	 * Marks the choice as made and persists it together with the current toggle values.
	 */
	public static synchronized void setChoice( ActiveMap map ) {
		activeMap = map;
		choiceMade = true;
		save();
	}
}
