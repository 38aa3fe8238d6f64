package com.bralatix.nbaprogramaciontv;

import android.accounts.Account;
import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;

import com.bralatix.nbaprogramaciontv.provider.NbaContract;
import com.bralatix.nbaprogramaciontv.sync.SyncService;
import com.bralatix.nbaprogramaciontv.ui.MainActivity;
import com.bralatix.nbaprogramaciontv.util.GameQueries;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import gamelistserver.GameListServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does Android's part for the start and the tests: serves the game list from the stand-in server
 * on a copy of its data file, and runs each sync the app requests through SyncService's adapter,
 * as the sync manager would.
 */
public final class Host {
    public static final String AUTHORITY = "com.bralatix.nbaprogramaciontv";
    public final Path data;
    public final GameListServer server;
    private int syncsRun;

    public Host() throws IOException {
        // Each Host serves its own temporary copy, so the file under stubs is left unchanged.
        data = Files.createTempFile("partidos", ".json");
        Files.copy(Paths.get("stubs/gamelistserver/partidos.json"), data,
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        server = new GameListServer(data);
        // start() returns the address the app reads as urlServidor. commit() stores it before any
        // sync can run.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString("urlServidor", server.start()).commit();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static Account account() {
        // Must be the account the app requests syncs on, or syncRequests stays 0.
        return new Account(context().getString(R.string.app_name), AUTHORITY + ".cuenta");
    }

    /** How many syncs the app has asked for so far. */
    public static int syncRequests() {
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account(), AUTHORITY);
        // There is no status until the first request for this account and authority.
        return status == null ? 0 : status.syncRequests;
    }

    /** Runs one sync if the app asked for any since the last one ran; says whether it did. */
    public boolean runRequestedSyncs() throws Exception {
        // Idles first so that requests made by pending main-thread work are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Any number of requests since the last run lead to a single sync.
        if (syncRequests() == syncsRun) {
            return false;
        }
        syncsRun = syncRequests();
        runSync();
        return true;
    }

    /** Binds SyncService and runs a sync on its adapter's thread, then lets the main thread catch up. */
    public static SyncResult runSync() throws Exception {
        // Clearing the static adapter makes SyncService build a new one on this test's application
        // instead of reusing one tied to an earlier test's context.
        Field adapter = SyncService.class.getDeclaredField("syncAdapter");
        adapter.setAccessible(true);
        adapter.set(null, null); // each test has its own application
        SyncService service = Robolectric.setupService(SyncService.class);
        final SyncResult[] result = new SyncResult[1];
        final CountDownLatch done = new CountDownLatch(1);
        ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the sync manager is the caller
        // startSync returns at once. The adapter works on its own thread and reports through
        // onFinished, which releases the latch.
        ISyncAdapter.Stub.asInterface(service.onBind(new Intent())).startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult syncResult) {
                result[0] = syncResult;
                done.countDown();
            }
        }, AUTHORITY, account(), new Bundle());
        // The 30 s limit makes a sync that never finishes fail the test instead of hanging it.
        if (!done.await(30, TimeUnit.SECONDS)) {
            throw new AssertionError("sync did not finish");
        }
        // Idles again so that UI work posted by the sync is applied before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    /** A game row starting that many minutes from now, its other columns named after its id. */
    public static ContentValues game(int id, long minutesFromNow) {
        ContentValues game = new ContentValues();
        game.put("idPartido", id);
        game.put("nombreEquipoLocal", "Local " + id);
        game.put("nombreEquipoVisitante", "Visitante " + id);
        game.put("textoFechaYhora", "Hora " + id);
        game.put("imgEquipoLocal", "http://img.example/l.png");
        game.put("imgEquipoVisitante", "http://img.example/v.png");
        game.put("canal", "http://img.example/c.png");
        game.put("canal2", "http://img.example/c2.png");
        // The format drops the milliseconds, so the stored start is cut to the whole second.
        game.put("fechaYhora", GameQueries.formatDate(System.currentTimeMillis() + minutesFromNow * 60000));
        game.put("lecturas", 2);
        return game;
    }

    public static void insert(ContentValues... games) {
        for (ContentValues game : games) {
            context().getContentResolver().insert(NbaContract.PartidosContract.partidosUri, game);
        }
    }

    /** The stored rows, by idPartido, each as its columns. */
    public static Map<Integer, ContentValues> rowsStored() {
        // TreeMap so the rows iterate in ascending idPartido order.
        Map<Integer, ContentValues> rows = new TreeMap<>();
        try (Cursor cursor = context().getContentResolver().query(NbaContract.PartidosContract.partidosUri,
                null, null, null, null)) {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.put(row.getAsInteger("idPartido"), row);
            }
        }
        return rows;
    }

    public static MainActivity startMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idles so the work the activity posted on start is done before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The rows the list shows. */
    public static ViewGroup rowsShown(Activity activity) {
        // The row views sit inside lista's first child, not in lista itself.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.lista)).getChildAt(0);
    }

    public static String snackbar(Activity activity) {
        TextView text = activity.findViewById(R.id.snackbar_text);
        // null when no snackbar is showing.
        return text == null ? null : text.getText().toString();
    }

    public static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The Analytics hits written to the log so far. */
    public static String hits() {
        StringBuilder hits = new StringBuilder();
        // Hits are read from the log under the tag "Analytics". Each message carries the hit's
        // parameters, such as "&ea=…", which the tests search for.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            hits.append(item.msg).append('\n');
        }
        return hits.toString();
    }
}
