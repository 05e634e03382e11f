// Stand-in for JourneyMap API v2's ClientEventRegistry: the client events a plugin subscribes to.
package journeymap.api.v2.common.event;

import journeymap.api.v2.client.event.MappingEvent;
import journeymap.api.v2.common.event.impl.Event;

public final class ClientEventRegistry {
    private ClientEventRegistry() {}

    public static final Event<MappingEvent> MAPPING_EVENT = new Event<>();
}
