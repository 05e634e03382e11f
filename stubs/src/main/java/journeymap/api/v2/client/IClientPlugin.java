// Stand-in for JourneyMap API v2's IClientPlugin: the plugin JourneyMap initializes with its client API.
package journeymap.api.v2.client;

public interface IClientPlugin {
    void initialize(IClientAPI jmClientApi);

    String getModId();
}
