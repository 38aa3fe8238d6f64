/*
 * Checks game alerts end to end on Robolectric. Rows are inserted through the provider, and
 * GameQueries.refreshNotifications schedules the alarms. The tests fire those alarms by sending
 * each one's PendingIntent and then idling the main looper so the receiver runs. Alarms are found
 * by request code, which refreshNotifications sets to idPartido, and notifications are read from
 * the shadow NotificationManager by the same id. Each test runs in a fresh application, so
 * preferences start at their defaults, and Analytics hits are read back from the log through
 * Host.hits.
 */
package com.bralatix.nbaprogramaciontv;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.bralatix.nbaprogramaciontv.ui.AjustesActivity;
import com.bralatix.nbaprogramaciontv.ui.MainActivity;
import com.bralatix.nbaprogramaciontv.util.GameQueries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import static com.bralatix.nbaprogramaciontv.Host.game;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) Host.context().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Returns null when no scheduled alarm has that request code, which is how a test sees that a
     * game's alarm is gone.
     */
    private static ShadowAlarmManager.ScheduledAlarm alarm(int id) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == id) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Null when nothing was posted under that id; the assertions below use the game's idPartido as
     * the id.
     */
    private static Notification notification(int id) {
        return shadowOf((NotificationManager) Host.context().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void firedAlarmAlertsForAFlaggedGameOnly() throws Exception {
        // Game 1 starts in 60 minutes with its flag set, and game 2 in 90 minutes without it. With
        // the default lead of 5 minutes, both alarms fall at start minus 300000 ms, still in the
        // future.
        ContentValues flagged = game(1, 60);
        flagged.put("notificacion", true);
        Host.insert(flagged, game(2, 90));
        GameQueries.refreshNotifications(Host.context());
        // Both alarms are fired, so a missing notification for game 2 comes from its unset flag
        // and not from an alarm that never ran.
        alarm(1).operation.send();
        alarm(2).operation.send();
        // The broadcasts are handled on the main looper, so nothing is posted until it is idled.
        shadowOf(Looper.getMainLooper()).idle();

        Context context = Host.context();
        Notification shown = notification(1);
        assertEquals(context.getString(R.string.empieza_partido), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Local 1\nvs\nVisitante 1", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Hora 1", shown.extras.getString(Notification.EXTRA_SUMMARY_TEXT));
        assertEquals(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.deltunel), shown.sound);
        assertArrayEquals(new long[]{200, 700, 200, 700}, shown.vibrate);
        assertEquals(Color.YELLOW, shown.ledARGB);
        assertTrue((shown.flags & Notification.FLAG_SHOW_LIGHTS) != 0 && (shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(1, shown.priority);
        assertEquals(context.getResources().getColor(R.color.colorPrimary), shown.color);
        PendingIntent tap = shown.contentIntent;
        assertEquals(MainActivity.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
        assertEquals(1, shadowOf(tap).getSavedIntent().getIntExtra("id", 0));
        // Once it has fired, game 1's alarm is no longer among the scheduled ones.
        assertNull(alarm(1));
        // The alert also logs an Analytics event whose label is the notification text.
        assertTrue(Host.hits().contains("&ea=Generada alerta: Local 1\nvs\nVisitante 1"));
        assertNull(notification(2));
    }

    @Test
    public void alertFollowsTheSoundAndVibrationSettings() throws Exception {
        // With both switches off, the alert uses the system default notification sound and no
        // vibration pattern.
        PreferenceManager.getDefaultSharedPreferences(Host.context()).edit()
                .putBoolean("notificacionSonido", false).putBoolean("notificacionVibracion", false).commit();
        ContentValues first = game(1, 60), second = game(2, 90);
        first.put("notificacion", true);
        second.put("notificacion", true);
        Host.insert(first, second);
        GameQueries.refreshNotifications(Host.context());
        alarm(1).operation.send();
        alarm(2).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.provider.Settings.System.DEFAULT_NOTIFICATION_URI, notification(1).sound);
        assertNull(notification(1).vibrate);
        // Both games are flagged, so both alerts show. Each tap intent must still carry its own
        // game's id, so the second alert does not take over the first one's extras.
        for (int id = 1; id <= 2; id++) {
            assertEquals(id, shadowOf(notification(id).contentIntent).getSavedIntent().getIntExtra("id", 0));
        }
    }

    @Test
    public void settingsShowThePreferencesAndReportChanges() {
        // A game an hour away gives refreshNotifications an alarm to move when the lead time
        // changes.
        Host.insert(game(1, 60));
        ActivityController<AjustesActivity> settings = Robolectric.buildActivity(AjustesActivity.class).setup();
        PreferenceFragment fragment = (PreferenceFragment) settings.get().getFragmentManager().findFragmentById(android.R.id.content);
        ListPreference lead = (ListPreference) fragment.findPreference("opcionminutos");
        // Fresh preferences show the defaults: a 5-minute lead and all three switches on.
        assertEquals("5", lead.getValue());
        assertTrue(((CheckBoxPreference) fragment.findPreference("notificacionVibracion")).isChecked());
        assertTrue(((CheckBoxPreference) fragment.findPreference("notificacionSonido")).isChecked());
        CheckBoxPreference list = (CheckBoxPreference) fragment.findPreference("notificacionLista");
        assertTrue(list.isChecked());

        lead.setValue("15");
        list.setChecked(false);
        // Pausing and stopping the activity is enough for the changes to take effect: the alarm is
        // moved and both Analytics events are logged.
        settings.pause().stop();
        String start = Host.rowsStored().get(1).getAsString("fechaYhora");
        // The expected trigger is the stored start minus 15 × 60000 = 900000 ms, so a game 60
        // minutes away now alerts 45 minutes from now.
        assertEquals(GameQueries.parseFechaYhora(start).getTime() - 15 * 60000, alarm(1).triggerAtTime);
        assertTrue(Host.hits().contains("&ea=Antelación establecida en: 15"));
        assertTrue(Host.hits().contains("&ea=Desactiva notificación de lista"));

        // A new settings screen reads the stored unchecked value, so checking the box again is a
        // real change and logs the enabling event.
        settings = Robolectric.buildActivity(AjustesActivity.class).setup();
        ((CheckBoxPreference) ((PreferenceFragment) settings.get().getFragmentManager()
                .findFragmentById(android.R.id.content)).findPreference("notificacionLista")).setChecked(true);
        settings.pause().stop();
        assertTrue(Host.hits().contains("&ea=Activa notificación de lista"));
    }
}
