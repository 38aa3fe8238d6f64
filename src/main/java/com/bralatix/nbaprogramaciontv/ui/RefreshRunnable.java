/*
 * Shows the refresh indicator and then requests a sync. The refresh layout is a static field of
 * MainActivity, so every instance shares it.
 */
package com.bralatix.nbaprogramaciontv.ui;

import com.bralatix.nbaprogramaciontv.sync.SyncAdapter;

final class RefreshRunnable implements Runnable {

    final MainActivity activity;

    RefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity.refreshLayout.setRefreshing(true);
        SyncAdapter.requestSync(activity.getApplicationContext());
    }
}
