/*
 * An event carrying the Android MotionEvent of a touch, along with its source.
 */
package az.elmar.games.events;

import android.view.MotionEvent;

public class OnTouchEvent extends Event {

    /** The event id that touches are fired with. */
    public static final int ID = 356128;

    /**
     * Held as given and read back through getMotionEvent.
     */
    private final MotionEvent motionEvent;

    public OnTouchEvent(Object src, MotionEvent motionEvent) {
        super(src);
        this.motionEvent = motionEvent;
    }

    public MotionEvent getMotionEvent() {
        return motionEvent;
    }
}
