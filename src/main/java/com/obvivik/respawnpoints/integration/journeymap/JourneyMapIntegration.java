package com.obvivik.respawnpoints.integration.journeymap;

import com.obvivik.respawnpoints.Constants;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.client.IClientPlugin;
import journeymap.api.v2.common.JourneyMapPlugin;
import journeymap.api.v2.common.event.ClientEventRegistry;
import journeymap.api.v2.common.event.CommonEventRegistry;

/**
 * Loader-agnostic JourneyMap integration class.
 *
 * <p>Annotated with {@link JourneyMapPlugin} for JM's plugin discovery.
 * Event subscription is done in {@link #initialize(IClientAPI)}.
 *
 * <p>The mod ID is hardcoded here.
 */
@JourneyMapPlugin(apiVersion = "2.0.0")
public class JourneyMapIntegration implements IClientPlugin {

    /**
     * Volatile so a reference set by the constructor on one thread is seen by getInstance on
     * another; it is null until an instance is constructed.
     */
    private static volatile JourneyMapIntegration instance;

    public JourneyMapIntegration() {
        instance = this;
    }

    public static JourneyMapIntegration getInstance() { return instance; }

    @Override
    public void initialize(IClientAPI jmClientApi) {
        // The API is set before subscribing, so any event delivered afterwards already finds it in
        // place.
        JourneyMapWaypointSync.setApi(jmClientApi);

        // Subscribe to mapping, waypoint and waypoint group events
        ClientEventRegistry.MAPPING_EVENT.subscribe(getModId(), JourneyMapWaypointSync::onMappingEvent);
        CommonEventRegistry.WAYPOINT_EVENT.subscribe(getModId(), JourneyMapWaypointSync::onWaypointEvent);
        CommonEventRegistry.WAYPOINT_GROUP_EVENT.subscribe(getModId(), JourneyMapWaypointSync::onWaypointGroupEvent);

        Constants.LOG.info("JourneyMap plugin '{}' initialised, subscribed to MAPPING_EVENT, WAYPOINT_EVENT, WAYPOINT_GROUP_EVENT", getModId());
    }

    /**
     * Must stay equal to MOD_ID in JourneyMapWaypointSync, which filters waypoints and groups by
     * that same string.
     */
    public String getModId() { return "respawnpoints"; }
}
