package com.bralatix.nbaprogramaciontv;

import android.accounts.Account;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;

import com.bralatix.nbaprogramaciontv.sync.SyncService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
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
        data = Files.createTempFile("partidos", ".json");
        Files.copy(Paths.get("stubs/gamelistserver/partidos.json"), data,
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        server = new GameListServer(data);
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString("urlServidor", server.start()).commit();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static Account account() {
        return new Account(context().getString(R.string.app_name), AUTHORITY + ".cuenta");
    }

    /** How many syncs the app has asked for so far. */
    public static int syncRequests() {
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account(), AUTHORITY);
        return status == null ? 0 : status.syncRequests;
    }

    /** Runs one sync if the app asked for any since the last one ran; says whether it did. */
    public boolean runRequestedSyncs() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        if (syncRequests() == syncsRun) {
            return false;
        }
        syncsRun = syncRequests();
        runSync();
        return true;
    }

    /** Binds SyncService and runs a sync on its adapter's thread, then lets the main thread catch up. */
    public static SyncResult runSync() throws Exception {
        Field adapter = SyncService.class.getDeclaredField("syncAdapter");
        adapter.setAccessible(true);
        adapter.set(null, null); // each test has its own application
        SyncService service = Robolectric.setupService(SyncService.class);
        final SyncResult[] result = new SyncResult[1];
        final CountDownLatch done = new CountDownLatch(1);
        ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the sync manager is the caller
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
        if (!done.await(15, TimeUnit.SECONDS)) {
            Thread.getAllStackTraces().forEach((t, st) -> { System.err.println("THREAD " + t.getName()); for (StackTraceElement e : st) System.err.println("   " + e); });
            throw new AssertionError("sync did not finish");
        }
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }
}
