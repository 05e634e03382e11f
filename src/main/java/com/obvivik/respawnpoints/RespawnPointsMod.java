package com.obvivik.respawnpoints;

import com.obvivik.respawnpoints.integration.MapIntegrations;
import com.obvivik.respawnpoints.platform.Services;

/** Loader-neutral start, called last by each loader's entry point. */
public class RespawnPointsMod {

	public static void init() {
		Constants.LOG.info( "{} (build {}) on {} in {}", Constants.MOD_NAME, Constants.buildTime(),
				Services.PLATFORM.getPlatformName(), Services.PLATFORM.getEnvironmentName() );
		MapIntegrations.init();
	}
}
