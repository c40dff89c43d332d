/*
 * Receives each event fired for an id it was registered under.
 */
package az.elmar.games.events;

public interface EventListener {

    boolean actionPerformed(Event event);
}
