/*
 * Ends the splash screen when its timer fires. It opens MainActivity and finishes the splash
 * activity so Back does not return to it. As a TimerTask, it runs on the timer's own thread.
 */
package com.bralatix.nbaprogramaciontv.ui;

import android.content.Intent;

import java.util.TimerTask;

final class SplashTimerTask extends TimerTask {

    final SplashScreenActivity activity;

    SplashTimerTask(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent intentMainActivity = new Intent().setClass(activity, MainActivity.class);
        activity.startActivity(intentMainActivity);
        activity.finish();
    }
}
