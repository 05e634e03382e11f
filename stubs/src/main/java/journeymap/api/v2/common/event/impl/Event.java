// Stand-in for JourneyMap API v2's Event: listeners subscribed per mod id, called in order when the event fires.
package journeymap.api.v2.common.event.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Event<T> {
    private final List<Consumer<T>> listeners = new ArrayList<>();

    public void subscribe(String modId, Consumer<T> listener) {
        listeners.add(listener);
    }

    /** Fires the event to every subscriber. */
    public void invoke(T event) {
        for (Consumer<T> listener : List.copyOf(listeners)) listener.accept(event);
    }
}
