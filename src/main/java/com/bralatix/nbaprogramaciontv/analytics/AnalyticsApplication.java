package com.bralatix.nbaprogramaciontv.analytics;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The app's Application. It holds the one Analytics Tracker, created the first time it is asked
 * for.
 */
public class AnalyticsApplication extends Application {

    private Tracker tracker;

    /**
     * synchronized so two threads asking at once can't each create a Tracker; every caller gets
     * the same one.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }
}
