package az.elmar.games.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Hands each fired event to the listeners registered for its id, in the order they were added. */
public class EventManager {

    private final Map<Integer, List<EventListener>> listeners = new HashMap<>();

    public void addListenner(int eventId, EventListener listener) {
        List<EventListener> list = listeners.get(eventId);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(eventId, list);
        }
        list.add(listener);
    }

    public void fireEvent(int eventId, Event event) {
        List<EventListener> list = listeners.get(eventId);
        if (list != null) {
            // A copy, so that a listener may add listeners while the event is handed out.
            for (EventListener listener : new ArrayList<>(list)) {
                listener.actionPerformed(event);
            }
        }
    }
}
