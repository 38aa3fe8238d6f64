/*
 * Bound service that exposes one SyncAdapter for the whole process. The static field and lock
 * ensure concurrent onCreate calls build it once, using the application context.
 */
package com.bralatix.nbaprogramaciontv.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncService extends Service {

    private static SyncAdapter syncAdapter = null;
    private static final Object lock = new Object();

    @Override
    public void onCreate() {
        synchronized (lock) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the binder of the adapter set in onCreate, which always runs before onBind.
        return syncAdapter.getSyncAdapterBinder();
    }

}
