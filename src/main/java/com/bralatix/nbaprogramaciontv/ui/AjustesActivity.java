package com.bralatix.nbaprogramaciontv.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.bralatix.nbaprogramaciontv.analytics.AnalyticsApplication;
import com.bralatix.nbaprogramaciontv.util.GameQueries;
import com.google.android.gms.analytics.HitBuilders;

/**
 * The Preferences screen. This activity creates the screen and applies the preference fragment.
 * It will notify the Analytics service if the user changes certain preferences.
 *
 * @see SettingsFragment
 */

public class AjustesActivity extends Activity {
    /**
     * Cuántos minutos de antelación hay seleccionados
     */
    int selectedMinutes;
    /**
     * Está la notificación de lista activada
     */
    private boolean notificationsEnabled;
    /**
     * Both preference reads in onCreate use the same keys and defaults as onStop ("opcionminutos"
     * default "5", "notificacionLista" default true), so an unset preference never counts as a
     * change.
     */
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The minutes are stored as a string, so parseInt throws NumberFormatException if the
        // stored value is not an integer.
        selectedMinutes = Integer.parseInt(preferences.getString("opcionminutos", "5"));
        notificationsEnabled = preferences.getBoolean("notificacionLista", true);
        // Putting the fragment in android.R.id.content means the activity needs no layout of its
        // own.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    @Override
    public void onStop() {
        // The values are compared in onStop because the fragment writes changes straight into the
        // preferences while the screen is open. Only the state at the moment of leaving is
        // compared with the state at onCreate or at the last time the screen was left.
        super.onStop();
        // Si ha cambiado la antelación de la notificación, actualiza esta y lo notifica al servicio de Analytics
        if (selectedMinutes != Integer.parseInt(preferences.getString("opcionminutos", "5"))) {
            // Scheduled notifications depend on the lead time, so they must be refreshed before
            // the new value is logged.
            GameQueries.refreshNotifications(this);
            ((AnalyticsApplication) getApplication()).getTracker()
                    .send(new HitBuilders.EventBuilder().setCategory("Pref Antelación").setAction("Antelación establecida en: " + preferences.getString("opcionminutos", "5")).build());
        }
        // Si ha desactivado la notificacion de lista, lo notifica al servicio de Analytics
        if (notificationsEnabled && !preferences.getBoolean("notificacionLista", true)) {
            ((AnalyticsApplication) getApplication()).getTracker()
                    .send(new HitBuilders.EventBuilder().setCategory("Pref notificación").setAction("Desactiva notificación de lista").build());
            // Si la ha activado, lo notifica al servicio de Analytics
        } else if (!notificationsEnabled && preferences.getBoolean("notificacionLista", true)) {
            ((AnalyticsApplication) getApplication()).getTracker()
                    .send(new HitBuilders.EventBuilder().setCategory("Pref notificación").setAction("Activa notificación de lista").build());
        }
        // The state just compared is the baseline if the user comes back to this screen.
        selectedMinutes = Integer.parseInt(preferences.getString("opcionminutos", "5"));
        notificationsEnabled = preferences.getBoolean("notificacionLista", true);
    }
}
