package az.elmar.games.AGT_0.turnManager;

import az.elmar.games.AGT_0.desc.Desc;
import az.elmar.games.AGT_0.events.RoundFinishedEvent;
import az.elmar.games.events.Event;
import az.elmar.games.events.EventListener;
import az.elmar.games.events.EventManager;

/**
 * Teams 0..playerCount-1 take turns in order. Each change of turn fires an Event whose src is
 * this manager; the start and every return to team 0 fire a RoundFinishedEvent instead.
 */
public class SimpleTurnManager {

    private static final int TURN_CHANGED = 0;

    private final int playerCount;
    private final EventManager eventManager = new EventManager();
    private int activeCommandId;

    /** The board is not used: this manager shows nothing on it. */
    public SimpleTurnManager(int playerCount, Desc desc) {
        this.playerCount = playerCount;
    }

    public void addListenner(EventListener listener) {
        eventManager.addListenner(TURN_CHANGED, listener);
    }

    public void start() {
        activeCommandId = 0;
        eventManager.fireEvent(TURN_CHANGED, new RoundFinishedEvent(this));
    }

    public void turnEnd() {
        activeCommandId++;
        if (activeCommandId >= playerCount) {
            activeCommandId = 0;
            eventManager.fireEvent(TURN_CHANGED, new RoundFinishedEvent(this));
        } else {
            eventManager.fireEvent(TURN_CHANGED, new Event(this));
        }
    }

    public int getActiveCommandId() {
        return activeCommandId;
    }
}
