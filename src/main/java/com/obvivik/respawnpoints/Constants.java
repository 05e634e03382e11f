/*
 * Holds the mod id, display name and shared logger, and reads the Build-Time attribute from the
 * manifest of the jar this class was loaded from.
 */
package com.obvivik.respawnpoints;

import java.net.URL;
import java.net.URLDecoder;
import java.util.jar.JarFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Constants {
	public static final String MOD_ID = "respawnpoints";
	public static final String MOD_NAME = "Respawn Points";
	public static final Logger LOG = LoggerFactory.getLogger( MOD_NAME );

	/** The Build-Time written into the jar manifest, or {@code "dev"} when running unpackaged. */
	public static String buildTime() {
		try {
			URL url = Constants.class.getResource( "Constants.class" );
			String jar = url.toString();
			int bang = jar.indexOf( '!' );
			if ( bang < 0 ) return "dev";
			// Assumes the "jar:file:<path>!/..." form, so "jar:file:/mods/rp.jar!/com/..." yields
			// "/mods/rp.jar", which is URL-decoded before opening; any exception on the way falls
			// back to "dev".
			String jarPath = jar.substring( "jar:file:".length(), bang );
			try ( JarFile j = new JarFile( URLDecoder.decode( jarPath, "UTF-8" ) ) ) {
				String v = j.getManifest().getMainAttributes().getValue( "Build-Time" );
				return v != null ? v : "dev";
			}
		} catch ( Exception e ) {
			return "dev";
		}
	}
}
