/*
 * Records the user's acceptance of analytics on click: it first sends a screen hit and an
 * "accepted" event through the activity's tracker, and only then stores the consent flag in the
 * activity's preferences.
 */
package com.bralatix.nbaprogramaciontv.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

final class AnalyticsClickListener implements View.OnClickListener {
    final MainActivity activity;

    AnalyticsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.analyticsTracker.a("&cd", "Pantalla: Activida principal");
        activity.analyticsTracker.send(new com.google.android.gms.analytics.i.d().a());
        activity.analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Acción").setAction("Se acepta analytics").build());
        // apply writes the flag asynchronously, so the click returns without waiting for the disk
        // write.
        SharedPreferences.Editor edit = activity.preferences.edit();
        edit.putBoolean("analytics", true);
        edit.apply();
    }
}
