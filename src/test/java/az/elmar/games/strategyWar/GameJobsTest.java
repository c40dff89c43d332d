package az.elmar.games.strategyWar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import az.elmar.games.AGT_0.desc.EnumerateDesc;
import az.elmar.games.AGT_0.item.dataModel.DefaultCell;
import az.elmar.games.OGL.core.GlSurface;
import az.elmar.games.multiScreen.ScreenLoyality;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

    private MyActivity activity;
    private GlSurface surface;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue("shown: " + content, content instanceof GlSurface);
        surface = (GlSurface) content;
    }

    private EnumerateDesc screen() {
        return (EnumerateDesc) surface.getRenderer().getVisualizator();
    }

    private void tapAt(float x, float y) {
        ScreenLoyality s = ScreenLoyality.getInstance();
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                x + s.getTxForCenter(), y + s.getTyForCenter(), 0));
    }

    private void tap(String cell) {
        RectF base = screen().getCellByName(cell).getItem().getDataModel().getSprite("main").getBase();
        tapAt(base.centerX(), base.centerY());
    }

    private void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startShowsTheMenu() {
        assertEquals("menu", screen().getConfXml().getAttributeByName("id"));
    }
}
