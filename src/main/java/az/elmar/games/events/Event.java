/*
 * Carries the object an event came from to its listeners.
 */
package az.elmar.games.events;

public class Event {

    private final Object src;

    public Event(Object src) {
        this.src = src;
    }

    public Object getSrc() {
        return src;
    }
}
