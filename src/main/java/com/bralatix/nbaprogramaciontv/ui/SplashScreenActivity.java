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
        new Timer().schedule(task, 4000);
    }

}
