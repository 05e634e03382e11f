/*
 * Exposes the platform name, mod presence and environment; getEnvironmentName derives its label
 * from isDevelopmentEnvironment.
 */
package com.obvivik.respawnpoints.platform.services;

public interface IPlatformHelper {

    String getPlatformName();

    boolean isModLoaded(String modId);

    boolean isDevelopmentEnvironment();

    default String getEnvironmentName() {
        return isDevelopmentEnvironment() ? "development" : "production";
    }
}
