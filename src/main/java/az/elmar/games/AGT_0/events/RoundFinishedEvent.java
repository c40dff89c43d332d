package az.elmar.games.AGT_0.events;

import az.elmar.games.events.Event;

/** Every team has had its turn; team 0 is active again. */
public class RoundFinishedEvent extends Event {

    public RoundFinishedEvent(Object src) {
        super(src);
    }
}
