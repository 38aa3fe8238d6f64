/*
 * Drives the sync end to end against a local server whose JSON file, host.data, the tests rewrite
 * between syncs. Before each test the analytics preference is set and the main screen started,
 * which requests the first sync; after each test the server is stopped. Tests then run syncs
 * through Host and check the stored table, the snackbar message, notifications from the shadow
 * NotificationManager, scheduled alarms, and the bound services with the account type in their
 * XML.
 */
package com.bralatix.nbaprogramaciontv;

import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.preference.PreferenceManager;
import android.view.View;

import com.bralatix.nbaprogramaciontv.receivers.RecibidorAlertas;
import com.bralatix.nbaprogramaciontv.sync.AutentificadorService;
import com.bralatix.nbaprogramaciontv.sync.SyncService;
import com.bralatix.nbaprogramaciontv.ui.MainActivity;
import com.bralatix.nbaprogramaciontv.util.GameQueries;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static com.bralatix.nbaprogramaciontv.Host.AUTHORITY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private Host host;
    private MainActivity main;

    /** The main screen after the first sync, with analytics accepted so that sync messages stay. */
    @Before
    public void firstSync() throws Exception {
        host = new Host();
        // commit() writes synchronously, so the preference is in place before startMain reads it.
        PreferenceManager.getDefaultSharedPreferences(Host.context()).edit().putBoolean("analytics", true).commit();
        main = Host.startMain(null);
    }

    @After
    public void stopServer() {
        host.server.stop();
    }

    /**
     * Reads back the JSON list the server is currently serving; serve() overwrites the same file
     * so the next sync sees the edited list.
     */
    private JSONArray served() throws Exception {
        return new JSONArray(new String(Files.readAllBytes(host.data), StandardCharsets.UTF_8));
    }

    private void serve(JSONArray games) throws Exception {
        Files.write(host.data, games.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Notification ids are game ids, as the calls with 50, 4 and 2 show; returns null when no
     * notification with that id was posted.
     */
    private static String notificationTitle(int id) {
        NotificationManager manager = (NotificationManager) Host.context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(id);
        return notification == null ? null : notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void firstSyncBuildsTheTableAndTheList() throws Exception {
        // Before the requested sync runs, the empty-list layout shows and the spinner is on; both
        // flip once the sync finishes.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutnohaypartidos).getVisibility());
        assertTrue(MainActivity.refreshLayout.isRefreshing());
        assertEquals(1, AccountManager.get(main).getAccountsByType(AUTHORITY + ".cuenta").length);
        assertEquals(1, ContentResolver.getIsSyncable(Host.account(), AUTHORITY));
        // 21600 seconds gives a periodic sync every six hours.
        assertEquals(21600, ContentResolver.getPeriodicSyncs(Host.account(), AUTHORITY).get(0).period);

        assertTrue(host.runRequestedSyncs());
        Map<Integer, android.content.ContentValues> rows = Host.rowsStored();
        assertEquals(served().length(), rows.size());
        // Game 4 has lecturas 2 after one sync; the diff sync that changes it raises this to 3.
        assertEquals(2, (int) rows.get(4).getAsInteger("lecturas"));
        assertEquals("La lista ha sido creada con éxito", Host.snackbar(main));
        assertEquals(4, Host.rowsShown(main).getChildCount());
        assertEquals(View.GONE, main.findViewById(R.id.layoutnohaypartidos).getVisibility());
        assertFalse(MainActivity.refreshLayout.isRefreshing());
    }

    @Test
    public void diffSyncInsertsDeletesAndUpdates() throws Exception {
        host.runRequestedSyncs();
        JSONArray games = served();
        // Copying through toString() makes an independent object, so the later change to game 4's
        // time does not reach game 50.
        JSONObject added = new JSONObject(games.getJSONObject(3).toString()).put("idPartido", 50);
        games.getJSONObject(1).put("puntosLocal", 1);        // id 2, played: updated silently
        games.getJSONObject(3).put("textoFechaYhora", "Otra hora");   // id 4, to come
        // The removal comes after the edits because removing index 0 shifts the indexes they use.
        games.remove(0);                                      // id 1
        serve(games.put(added));

        Host.runSync();
        Map<Integer, android.content.ContentValues> rows = Host.rowsStored();
        assertFalse(rows.containsKey(1));
        assertEquals("Otra hora", rows.get(4).getAsString("textoFechaYhora"));
        assertEquals(1, (int) rows.get(2).getAsInteger("puntosLocal"));
        assertEquals(3, (int) rows.get(4).getAsInteger("lecturas"));
        // A newly inserted game starts below the 2 that game 4 had after its first sync.
        assertTrue(rows.get(50).getAsInteger("lecturas") < 2);
        assertEquals(main.getString(R.string.notificacion_insercion), notificationTitle(50));
        assertEquals(main.getString(R.string.notificacion_actualizacion), notificationTitle(4));
        // A score change to a played game updates the row without any notification.
        assertNull(notificationTitle(2));
        assertEquals("Sincronización de lista finalizada", Host.snackbar(main));

        // With nothing changed on the server, a second sync only reports that the list is already
        // current.
        Host.runSync();
        assertEquals("La lista ya está actualizada", Host.snackbar(main));
    }

    @Test
    public void severalNewGamesGiveOneSummaryNotification() throws Exception {
        host.runRequestedSyncs();
        JSONArray games = served();
        // Two new games in one sync must collapse into a single summary notification instead of
        // one per game.
        serve(games.put(new JSONObject(games.getJSONObject(3).toString()).put("idPartido", 50))
                .put(new JSONObject(games.getJSONObject(3).toString()).put("idPartido", 51)));
        Host.runSync();
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(main.getString(R.string.notificacion_inserciones), shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(main.getString(R.string.texto_nuevos_partidos), shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void serverErrorLeavesTheTableAsItWas() throws Exception {
        host.runRequestedSyncs();
        Map<Integer, android.content.ContentValues> before = Host.rowsStored();
        // The empty list is only written so a sync that did read it would delete every game; the
        // final key check proves neither failure did.
        serve(new JSONArray());
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putString("urlServidor", host.server.start().replace("partidos", "otros")).commit();
        Host.runSync();
        assertEquals("Error en servidor, inténtelo más tarde por favor", Host.snackbar(main));
        // With the server stopped the sync cannot connect, which must give the same message and
        // also turn off the spinner set just below.
        host.server.stop();
        MainActivity.refreshLayout.setRefreshing(true);
        Host.runSync();
        assertEquals("Error en servidor, inténtelo más tarde por favor", Host.snackbar(main));
        assertFalse(MainActivity.refreshLayout.isRefreshing());
        assertEquals(before.keySet(), Host.rowsStored().keySet());
    }

    @Test
    public void syncSchedulesOneAlarmPerGameToCome() throws Exception {
        host.runRequestedSyncs();
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // One alarm for each of the four games still to come.
        assertEquals(4, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            int id = intent.getIntExtra("idPartido", 0);
            // The request code is the game id, so each game gets its own PendingIntent.
            assertEquals(id, shadowOf(alarm.operation).getRequestCode());
            assertEquals(RecibidorAlertas.class.getName(), intent.getComponent().getClassName());
            String start = Host.rowsStored().get(id).getAsString("fechaYhora");
            // The alarm fires five minutes (300000 ms) before the start parsed from fechaYhora; a
            // game at 21:00 triggers at 20:55.
            assertEquals(GameQueries.parseFechaYhora(start).getTime() - 5 * 60000, alarm.triggerAtTime);
        }
    }

    @Test
    public void servicesHandOutTheSyncAdapterAndTheAuthenticator() throws Exception {
        // Wrapping the binder from onBind as an ISyncAdapter and getting a non-null binder back
        // shows SyncService hands out the sync adapter.
        assertNotNull(ISyncAdapter.Stub.asInterface(
                Robolectric.setupService(SyncService.class).onBind(new Intent())).asBinder());
        assertTrue(Robolectric.setupService(AutentificadorService.class).onBind(new Intent())
                .queryLocalInterface(IAccountAuthenticator.class.getName()) instanceof IAccountAuthenticator);
        // Both XML files must declare the account type of Host.account(); the loop advances the
        // parser to the first element carrying attributes before reading accountType.
        for (int xml : new int[]{R.xml.syncadapter, R.xml.authenticator}) {
            XmlResourceParser parser = main.getResources().getXml(xml);
            while (parser.getAttributeCount() <= 0) {
                parser.next();
            }
            assertEquals(Host.account().type, parser.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType"));
        }
    }
}
