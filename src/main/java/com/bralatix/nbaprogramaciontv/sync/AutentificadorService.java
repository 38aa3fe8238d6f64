/*
 * Bound service that gives the system the binder of an Authenticator created in onCreate.
 */
package com.bralatix.nbaprogramaciontv.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AutentificadorService extends Service {

    private Authenticator authenticator;

    public void onCreate() {
        authenticator = new Authenticator(this);
    }

    public IBinder onBind(Intent intent) {
        // onCreate always runs before onBind in a service's lifecycle, so authenticator is set by
        // this point.
        return authenticator.getIBinder();
    }

}
