package com.bralatix.nbaprogramaciontv.ui;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * The listener used for the refresh layout (swipe down to refresh the list). Only needs to force
 * a sync.
 */
final class RefreshListener implements SwipeRefreshLayout.b {
    /**
     * Holds the activity so the refresh callback can start a sync on it.
     */
    final MainActivity activity;

    RefreshListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        // Forces a sync
        activity.requestSync();
    }
}
