/*
 * Starts the game screen: onCreate takes a wake lock and shows the GL surface built by DiceGame.
 * The lifecycle callbacks release the lock on stop and destroy and take it again on start,
 * checking isHeld first so it is not acquired twice or released when not held.
 */
package az.elmar.games.strategyWar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.widget.TextView;

import az.elmar.games.OGL.core.GlSurface;

public class MyActivity extends Activity {

    private PowerManager.WakeLock mWakeLock;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock keeps the screen on while the activity is in view: onStop releases it and
        // onStart takes it again.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
        mWakeLock.acquire();
        try {
            GlSurface surface = new DiceGame().prepareIt(this);
            setContentView(surface);
        }catch (Exception e){
            // If building the surface throws, the exception message is shown as plain text instead
            // of the game.
            TextView errorView=new TextView(this);
            errorView.setText("error happen:"+e.getMessage());
            setContentView(errorView);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(!mWakeLock.isHeld())
            mWakeLock.acquire();
    }

    @Override
    protected void onStop() {
        if(mWakeLock.isHeld())
            mWakeLock.release();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if(mWakeLock!=null && mWakeLock.isHeld())
            mWakeLock.release();
        super.onDestroy();
    }
}
