package com.bralatix.nbaprogramaciontv.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;

/**
 * BroadcastReceiver that receives messages sent during the sync.
 * Shows a snackbar containing the messages.
 */
final class SyncReceiver extends BroadcastReceiver {
    final MainActivity activity;

    SyncReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Gets the message from the intent and shows a snackbar with it
        String mensajeExtra = intent.getStringExtra("MENSAJE");
        Snackbar.a(activity.findViewById(android.R.id.content), mensajeExtra, Snackbar.LENGTH_LONG).a();
        // When the sync is finished, stops the refresh icon
        boolean terminado = intent.getBooleanExtra("FINALIZADO", false);
        // Only the final message stops the spinner and lets the analytics prompt show again. A
        // missing flag counts as not finished.
        if (terminado) {
            // Works through the static field, which holds the layout of the most recently created
            // MainActivity.
            MainActivity.refreshLayout.setRefreshing(false);
            activity.showAnalyticsPrompt();
        }
    }
}
