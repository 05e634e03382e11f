/*
 * Loads each platform service once, when the class is initialised, through ServiceLoader on this
 * class's own class loader; the two fields are then shared by all callers.
 */
package com.obvivik.respawnpoints.platform;

import com.obvivik.respawnpoints.Constants;
import com.obvivik.respawnpoints.platform.services.INetworkHelper;
import com.obvivik.respawnpoints.platform.services.IPlatformHelper;

import java.util.ServiceLoader;

/**
 * The loader's implementations of the platform services, as each loader's jar names them in
 * META-INF/services.
 */
public final class Services {

    public static final IPlatformHelper PLATFORM = load(IPlatformHelper.class);
    public static final INetworkHelper NETWORK = load(INetworkHelper.class);

    private Services() {}

    public static <T> T load(Class<T> clazz) {
        // The first provider found wins; when there is none, this throw fails the static
        // initialiser and with it the whole class.
        T service = ServiceLoader.load(clazz, Services.class.getClassLoader()).findFirst()
                .orElseThrow(() -> new NullPointerException("Failed to load service for " + clazz.getName()));
        Constants.LOG.debug("Loaded {} for service {}", service, clazz);
        return service;
    }
}
