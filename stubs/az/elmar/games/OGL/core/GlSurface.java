/*
 * Stand-in for the OpenGL renderer, which is not rebuilt: this surface draws nothing. It only
 * hands the screen on show (the visualizator) its frame times, about 60 a second from the main
 * looper, and its touches, moved by -tx, -ty, as OnTouchEvent with id 356128.
 */
package az.elmar.games.OGL.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import az.elmar.games.AGT_0.item.Item;
import az.elmar.games.events.OnTouchEvent;

public class GlSurface extends View {

    private static final long FRAME_MILLIS = 16;

    private final int tx;
    private final int ty;
    private final Renderer renderer = new Renderer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long lastFrame;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            if (renderer.visualizator != null) {
                renderer.visualizator.onFrame(now - lastFrame);
            }
            lastFrame = now;
            handler.postDelayed(this, FRAME_MILLIS);
        }
    };

    /** glVersion is not used: nothing is drawn. */
    public GlSurface(Context context, int glVersion, int tx, int ty) {
        super(context);
        this.tx = tx;
        this.ty = ty;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        lastFrame = SystemClock.uptimeMillis();
        handler.postDelayed(frame, FRAME_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (renderer.visualizator != null) {
            MotionEvent moved = MotionEvent.obtain(event);
            moved.offsetLocation(-tx, -ty);
            renderer.visualizator.getEventManager().fireEvent(OnTouchEvent.ID, new OnTouchEvent(this, moved));
            moved.recycle();
        }
        return true;
    }

    /** Holds the screen on show. */
    public static class Renderer {

        private Item visualizator;

        public Item getVisualizator() {
            return visualizator;
        }

        public void setVisualizator(Item visualizator) {
            this.visualizator = visualizator;
        }
    }
}
