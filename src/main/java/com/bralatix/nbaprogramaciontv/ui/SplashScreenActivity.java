package com.bralatix.nbaprogramaciontv.ui;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.bralatix.nbaprogramaciontv.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A small splash screen for launch. It lasts 4 seconds.
 */

public class SplashScreenActivity extends Activity {

    /**
     * Runs the task that opens MainActivity; cancelled when the splash goes away.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hide the title bar
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash_screen);

        // Set and start the animation
        ImageView image = (ImageView) findViewById(R.id.gif);
        image.setBackgroundResource(R.drawable.animacion);
        final AnimationDrawable animation = (AnimationDrawable) image.getBackground();
        animation.start();

        TimerTask task = new SplashTimerTask(this);
        // The task runs on the Timer's own thread after 4000 ms, not on the UI thread.
        timer = new Timer();
        timer.schedule(task, 4000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left early, or recreated on rotation, opens nothing; the Timer's thread ends.
        timer.cancel();
    }

}
