/*
 * Keeps the local table of games in step with a game list downloaded from a server address stored
 * in preferences, running as an Android sync adapter. onPerformSync fetches the list into
 * remoteGames, then either rebuilds the table (when the local query returns null) or applies a
 * diff: first inserts and deletes by idPartido, then field-by-field updates for matching ids. All
 * stages queue ContentProviderOperations in the shared operations field and apply them as batches
 * on the app's authority. Progress goes out as local broadcasts that also recolour the main
 * screen's refresh spinner. New or changed games can raise notifications when the user preference
 * allows it.
 */
package com.bralatix.nbaprogramaciontv.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SyncResult;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;

import com.bralatix.nbaprogramaciontv.R;
import com.bralatix.nbaprogramaciontv.util.GameQueries;
import com.bralatix.nbaprogramaciontv.network.FetchTask;
import com.bralatix.nbaprogramaciontv.network.GameListFetcher;
import com.bralatix.nbaprogramaciontv.provider.NbaContract;
import com.bralatix.nbaprogramaciontv.provider.Partido;
import com.bralatix.nbaprogramaciontv.ui.MainActivity;
import com.bralatix.nbaprogramaciontv.ui.NotificationHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public final class SyncAdapter extends AbstractThreadedSyncAdapter {

    /**
     * Obtained once in the constructor and used for every batch apply and change notification.
     */
    private ContentResolver resolver;
    /**
     * Batch shared by all stages of a sync; it is cleared at the start of each sync and after each
     * apply, so operations from one stage are not sent again in the next.
     */
    private ArrayList<ContentProviderOperation> operations = new ArrayList<>();
    /**
     * Filled once per sync from the fetcher; updateChangedRows removes entries as it matches them
     * and empties it at the end.
     */
    private ArrayList<Partido> remoteGames = new ArrayList<>();


    public SyncAdapter(Context context) {
        // Passing true for autoInitialize makes the framework mark the account syncable instead of
        // sending a separate initialization sync.
        super(context, true);
        resolver = context.getContentResolver();

    }

    @Override
    public final void onPerformSync(Account cuenta, Bundle extras, String autoridad, ContentProviderClient proveedorCliente, SyncResult resultadoSync) {

        // Colour scheme 1 with finalizado false tells the UI that the sync has begun and the
        // spinner should keep running.
        sendStatusBroadcast("Conectando con servidor", MainActivity.refreshLayout, 1, false);

        // The fields outlive a single call, so leftovers from an earlier or interrupted sync are
        // dropped before any work starts.
        remoteGames.clear();
        operations.clear();
        // The server address comes from the "urlServidor" preference; the literal is used only
        // when that key is unset.
        String url = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("urlServidor", "http://api.example/v1/partidos");
        GameListFetcher fetcher = new GameListFetcher(url);
        if (fetcher.fetch()) {

            // The download runs on its own thread while this sync thread loops until
            // fetcher.finished is set; fetcher.games is read only after that point.
            Thread thread = new Thread(new FetchTask(fetcher));
            thread.start();

            while (!fetcher.finished) {
            }

            for (Partido partido : fetcher.games) {
                remoteGames.add(partido);
            }

            // A null result selects the full rebuild; a list, even an empty one, selects the diff
            // path.
            List<Partido> localGames = GameQueries.queryPartidos(getContext(), null, null, "idPartido");

            if (localGames != null) {

                // Order matters: the diff is applied before the update pass, so the update pass
                // re-queries a table with the same id set as the remote list and the size check
                // can pass.
                insertAndDeleteDiff(resultadoSync);
                updateChangedRows(resultadoSync);

            } else {

                replaceLocalList(resultadoSync);

            }

        } else {
            // Scheme 2 with finalizado true ends the spinner and shows the error text.
            sendStatusBroadcast("Error en servidor, inténtelo más tarde por favor", MainActivity.refreshLayout, 2, true);
        }

    }

    /**
     * Rebuilds the table from scratch. It queues one delete on the bare table URI, then one insert
     * per remote game, and applies them all as a single batch.
     */
    private void replaceLocalList(SyncResult resultadoSync) {

        Uri uri = NbaContract.PartidosContract.partidosUri.buildUpon().build();
        // Queued first so it runs before the inserts in the same batch; numDeletes goes up by one
        // no matter how many rows it removes.
        operations.add(ContentProviderOperation.newDelete(uri).build());
        resultadoSync.stats.numDeletes++;
        Log.d("SYNC", "Limpiando tabla : " + uri);

        for (int i = 0; i < remoteGames.size(); i++) {
            Log.d("SYNC", "Insertando... : " + remoteGames.get(i).idPartido);

            operations.add(ContentProviderOperation.newInsert(NbaContract.PartidosContract.partidosUri)
                    .withValue("idPartido", remoteGames.get(i).idPartido)
                    .withValue("imgEquipoLocal", remoteGames.get(i).imgEquipoLocal)
                    .withValue("imgEquipoVisitante", remoteGames.get(i).imgEquipoVisitante)
                    .withValue("nombreEquipoLocal", remoteGames.get(i).nombreEquipoLocal)
                    .withValue("nombreEquipoVisitante", remoteGames.get(i).nombreEquipoVisitante)
                    .withValue("textoFechaYhora", remoteGames.get(i).textoFechaYhora)
                    .withValue("canal", remoteGames.get(i).canal)
                    .withValue("canal2", remoteGames.get(i).canal2)
                    .withValue("fechaYhora", remoteGames.get(i).fechaYhora)
                    .withValue("lecturas", 2)
                    .withValue("puntosLocal", remoteGames.get(i).puntosLocal)
                    .withValue("puntosVisitante", remoteGames.get(i).puntosVisitante)
                    .build());
            resultadoSync.stats.numInserts++;
        }

        // Sent before the batch is applied, and applyPendingOperations does not pass errors on, so
        // this message appears even if the apply fails.
        sendStatusBroadcast("La lista ha sido creada con éxito", MainActivity.refreshLayout, 2, true);

        applyPendingOperations();

        GameQueries.refreshNotifications(getContext());
    }

    /**
     * Computes set differences on idPartido. Example: local ids {1,2,3} and remote ids {2,3,4}
     * queue an insert for 4 and a delete for 1. Both are applied in one batch before returning.
     */
    private void insertAndDeleteDiff(SyncResult resultadoSync) {
        List<Integer> localIds = new ArrayList<>();
        List<Integer> remoteIds = new ArrayList<>();

        // Queries again instead of using the list from onPerformSync; a NullPointerException from
        // a null idPartido stops collecting local ids at that point.
        List<Partido> localGames = GameQueries.queryPartidos(getContext(), null, null, "idPartido");

        if (localGames != null) {
            try {
                for (Partido partido : localGames) {
                    localIds.add(partido.idPartido);
                }
            } catch (NullPointerException e) {
            }
        }

        for (Partido partido : remoteGames) {
            remoteIds.add(partido.idPartido);
        }


        // A HashSet gives remote minus local, and duplicate ids collapse to one entry.
        Collection<Integer> nuevosRegistros = new HashSet<>();
        nuevosRegistros.addAll(remoteIds);
        try {
            nuevosRegistros.removeAll(localIds);
        } catch (IndexOutOfBoundsException e) {
        }

        Log.d("SYNC", "Registros nuevos en lista remota: " + nuevosRegistros);

        // For each new id, every remote entry with that id gets an insert, so the inner scan
        // covers the whole list rather than stopping at the first match.
        for (int id : nuevosRegistros) {
            for (int i = 0; i < remoteGames.size(); i++) {
                if (remoteGames.get(i).idPartido == id) {
                    Log.d("SYNC", "Insertando nuevo... : " + remoteGames.get(i).idPartido);
                    operations.add(ContentProviderOperation.newInsert(NbaContract.PartidosContract.partidosUri)
                            .withValue("idPartido", remoteGames.get(i).idPartido)
                            .withValue("imgEquipoLocal", remoteGames.get(i).imgEquipoLocal)
                            .withValue("imgEquipoVisitante", remoteGames.get(i).imgEquipoVisitante)
                            .withValue("nombreEquipoLocal", remoteGames.get(i).nombreEquipoLocal)
                            .withValue("nombreEquipoVisitante", remoteGames.get(i).nombreEquipoVisitante)
                            .withValue("textoFechaYhora", remoteGames.get(i).textoFechaYhora)
                            .withValue("canal", remoteGames.get(i).canal)
                            .withValue("canal2", remoteGames.get(i).canal2)
                            .withValue("fechaYhora", remoteGames.get(i).fechaYhora)
                            .withValue("puntosLocal", remoteGames.get(i).puntosLocal)
                            .withValue("puntosVisitante", remoteGames.get(i).puntosVisitante)
                            .build());
                    resultadoSync.stats.numInserts++;
                    // With exactly one new id, each insert raises a detailed notification naming
                    // both teams and the date text.
                    if (nuevosRegistros.size() == 1) {
                        showNotification(remoteGames.get(i).idPartido, getContext().getString(R.string.notificacion_insercion),
                                remoteGames.get(i).nombreEquipoLocal, remoteGames.get(i).nombreEquipoVisitante, remoteGames.get(i).textoFechaYhora);
                    }
                }
            }
        }
        // With more than one insert, a single summary notification follows. It uses the first id
        // that the HashSet iterator yields and null team names, which selects the summary text in
        // showNotification.
        if (resultadoSync.stats.numInserts > 1) {
            showNotification(nuevosRegistros.iterator().next(), getContext().getString(R.string.notificacion_inserciones), null, null, null);
        }

        // Local minus remote gives the rows that are no longer on the server.
        Collection<Integer> sobranRegistros = new HashSet<>();
        sobranRegistros.addAll(localIds);
        sobranRegistros.removeAll(remoteIds);

        Log.d("SYNC", "Registros que sobran en lista local: " + sobranRegistros);

        for (int id : sobranRegistros) {
            // Each stale row is deleted through its own URI, with the id appended as the last path
            // segment.
            Uri uri = NbaContract.PartidosContract.partidosUri.buildUpon()
                    .appendPath(String.valueOf(id)).build();

            operations.add(ContentProviderOperation.newDelete(uri).build());
            resultadoSync.stats.numDeletes++;
            Log.d("SYNC", "Eliminada fila: " + uri);

        }
        // Applied here so that the query in updateChangedRows sees these inserts and deletes.
        applyPendingOperations();

    }

    /**
     * Sends the queued batch to the provider. A failure is only printed; the change notification
     * and the clearing of the batch happen either way.
     */
    private void applyPendingOperations() {
        try {
            resolver.applyBatch("com.bralatix.nbaprogramaciontv", operations);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
        // Passing false for syncToNetwork means observers are told about the change without asking
        // for another upload sync.
        resolver.notifyChange(NbaContract.PartidosContract.partidosUri, null, false);
        operations.clear();
    }

    /**
     * Compares rows that share an idPartido. It bumps lecturas on every matched row, overwrites
     * the row when any compared field differs, then chooses the final status message.
     */
    private void updateChangedRows(SyncResult resultadoSync) {
        ArrayList<Partido> localGames = new ArrayList<>();

        int cambios = 0;

        try {
            // A null query result throws here and is caught, leaving localGames empty; the size
            // check below then decides whether any comparing happens.
            for (Partido partido : GameQueries.queryPartidos(getContext(), null, null, "idPartido")) {
                localGames.add(partido);
            }
        } catch (NullPointerException e) {
        }

        Log.d("SYNC", "Lista local mide..." + localGames.size());
        Log.d("SYNC", "Lista remota mide..." + remoteGames.size());


        // Rows are compared only when both lists have the same length; otherwise no lecturas or
        // field updates are queued, but the closing messages are still sent.
        if (localGames.size() == remoteGames.size()) {
            for (int i = 0; i < localGames.size(); i++) {

                for (int j = 0; j < remoteGames.size(); j++) {
                    Log.d("compararUpdate", "Muestra id local: " + localGames.get(i).idPartido);
                    Log.d("compararUpdate", "Muestra id remota: " + remoteGames.get(j).idPartido);

                    if (remoteGames.get(j).idPartido == localGames.get(i).idPartido) {

                        // The string fields are dereferenced on the remote entry, so each one must
                        // be non-null for the comparison to run.
                        boolean cambiado1 = !remoteGames.get(j).imgEquipoLocal.equals(localGames.get(i).imgEquipoLocal);
                        boolean cambiado2 = !remoteGames.get(j).imgEquipoLocal.equals(localGames.get(i).imgEquipoLocal);
                        boolean cambiado3 = !remoteGames.get(j).imgEquipoVisitante.equals(localGames.get(i).imgEquipoVisitante);
                        boolean cambiado4 = !remoteGames.get(j).nombreEquipoLocal.equals(localGames.get(i).nombreEquipoLocal);
                        boolean cambiado5 = !remoteGames.get(j).nombreEquipoVisitante.equals(localGames.get(i).nombreEquipoVisitante);
                        boolean cambiado6 = !remoteGames.get(j).textoFechaYhora.equals(localGames.get(i).textoFechaYhora);
                        boolean cambiado7 = !remoteGames.get(j).canal.equals(localGames.get(i).canal);
                        boolean cambiado8 = !remoteGames.get(j).canal2.equals(localGames.get(i).canal2);
                        boolean cambiado9 = !remoteGames.get(j).fechaYhora.equals(localGames.get(i).fechaYhora);
                        boolean cambiado10 = !(remoteGames.get(j).puntosLocal == localGames.get(i).puntosLocal);
                        boolean cambiado11 = !(remoteGames.get(j).puntosVisitante == localGames.get(i).puntosVisitante);

                        Uri uri = NbaContract.PartidosContract.partidosUri.buildUpon()
                                .appendPath(String.valueOf(localGames.get(i).idPartido)).build();


                        // Queued for every matched row, changed or not; cambios counts these, so
                        // any match at all causes the batch below to be applied.
                        operations.add(ContentProviderOperation
                                .newUpdate(uri)
                                .withValue("lecturas", localGames.get(i).lecturas + 1)
                                .build());
                        cambios++;

                        // When any compared field differs, every data column is overwritten from
                        // the remote entry; idPartido and lecturas are not touched by this update.
                        if (cambiado1 || cambiado2 || cambiado3 || cambiado4 ||
                                cambiado5 || cambiado6 || cambiado7 || cambiado8 || cambiado9 ||
                                cambiado10 || cambiado11) {

                            Log.d("SYNC", "Programando actualización de: " + uri);

                            operations.add(ContentProviderOperation
                                    .newUpdate(uri)
                                    .withValue("imgEquipoLocal", remoteGames.get(j).imgEquipoLocal)
                                    .withValue("imgEquipoVisitante", remoteGames.get(j).imgEquipoVisitante)
                                    .withValue("nombreEquipoLocal", remoteGames.get(j).nombreEquipoLocal)
                                    .withValue("nombreEquipoVisitante", remoteGames.get(j).nombreEquipoVisitante)
                                    .withValue("textoFechaYhora", remoteGames.get(j).textoFechaYhora)
                                    .withValue("canal", remoteGames.get(j).canal)
                                    .withValue("canal2", remoteGames.get(j).canal2)
                                    .withValue("fechaYhora", remoteGames.get(j).fechaYhora)
                                    .withValue("puntosLocal", remoteGames.get(j).puntosLocal)
                                    .withValue("puntosVisitante", remoteGames.get(j).puntosVisitante)
                                    .build());
                            resultadoSync.stats.numUpdates++;

                            if (GameQueries.parseFechaYhora(remoteGames.get(j).fechaYhora).after(new Date())) { //verifica hora para que no salga notificacion para partidos anteriores a la hora actual

                                Log.d("Fecha", "Fecha partido " + GameQueries.parseDateTime(remoteGames.get(j).fechaYhora));
                                Log.d("Fecha", "Hora sistema " + System.currentTimeMillis());
                                Log.d("Fecha", "Hora partido " + GameQueries.parseDateTime(remoteGames.get(j).fechaYhora).hora);

                                showNotification(remoteGames.get(j).idPartido, getContext().getString(R.string.notificacion_actualizacion),
                                        remoteGames.get(j).nombreEquipoLocal, remoteGames.get(j).nombreEquipoVisitante,
                                        remoteGames.get(j).textoFechaYhora);
                            }

                            // Removing the matched remote entry and breaking makes later local
                            // rows scan a shorter list, and each remote entry can be matched at
                            // most once.
                            remoteGames.remove(j);
                            break;
                        } else {
                            remoteGames.remove(j);
                            break;
                        }
                    }
                }
            }
        }

        // The batch is applied inline here; operations is cleared further down instead of through
        // applyPendingOperations.
        if (resultadoSync.stats.numUpdates > 0 || cambios > 0) {

            sendStatusBroadcast("Actualizando lista", MainActivity.refreshLayout, 1, false);

            try {
                resolver.applyBatch("com.bralatix.nbaprogramaciontv", operations);
            } catch (RemoteException | OperationApplicationException e) {
                e.printStackTrace();
            }
            resolver.notifyChange(NbaContract.PartidosContract.partidosUri, null, false);
        }
        remoteGames.clear();

        // These counters also include the inserts and deletes queued by insertAndDeleteDiff
        // earlier in the same sync, so a sync that only added rows still reports completion.
        if (resultadoSync.stats.numInserts > 0 || resultadoSync.stats.numDeletes > 0 ||
                resultadoSync.stats.numUpdates > 0) {
            sendStatusBroadcast("Sincronización de lista finalizada", MainActivity.refreshLayout, 2, true);
        } else {
            sendStatusBroadcast("La lista ya está actualizada", MainActivity.refreshLayout, 2, true);
        }
        // The counters are reset after they have chosen the message.
        resultadoSync.stats.clear();
        operations.clear();
        remoteGames.clear();
        GameQueries.refreshNotifications(getContext());
    }


    /**
     * Starts a sync from app code. It makes sure the app's account exists and asks the framework
     * to run the sync now.
     */
    public static void requestSync(Context context) {
        Bundle params = new Bundle();
        // Expedited and manual flags ask the framework to start the sync immediately instead of
        // waiting for its normal schedule.
        params.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        params.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        Account cuenta = new Account(context.getString(R.string.app_name), "com.bralatix.nbaprogramaciontv.cuenta");
        // A non-null stored password is taken to mean the account already exists; otherwise the
        // account is added with an empty password, and only if that fails is the request made with
        // a null account.
        if (accountManager.getPassword(cuenta) != null || accountManager.addAccountExplicitly(cuenta, "", null)) {
            ContentResolver.requestSync(cuenta, context.getString(R.string.autoridad_provider), params);
        } else {
            ContentResolver.requestSync(null, context.getString(R.string.autoridad_provider), params);
        }
    }

    /**
     * Turns game data into notification text, but only when the "notificacionLista" preference is
     * on, which is the default.
     */
    private void showNotification(int id, String mensaje, String equipoLocal, String equipoVisitante, String textoFechaYhora) {

        if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("notificacionLista", true)) {
            // A null home team marks the summary case, so a fixed resource text is used in place
            // of team names.
            if (equipoLocal == null) {
                NotificationHelper.showNotification(getContext(), id, mensaje, getContext().getString(R.string.texto_nuevos_partidos), textoFechaYhora);
            } else {
                // That exact value is joined to the second name with a colon, while ordinary games
                // are shown as home, "vs" and away on separate lines.
                if (equipoLocal.equals("ALL STAR WEEKEND")) {
                    NotificationHelper.showNotification(getContext(), id, mensaje, equipoLocal + ":" + equipoVisitante, textoFechaYhora);
                } else {
                    NotificationHelper.showNotification(getContext(), id, mensaje, equipoLocal + "\nvs\n" + equipoVisitante, textoFechaYhora);
                }
            }
        }
    }

    /**
     * Recolours the spinner for phase 1 (primary colour) or phase 2 (accent colour) and broadcasts
     * the message locally; other scheme values leave the colours as they are.
     */
    private void sendStatusBroadcast(String mensaje, SwipeRefreshLayout refreshLayout, int colorScheme, boolean finalizado) {
        Intent intent = new Intent("android.intent.action.SYNC");
        // RESULTADO is always true; success or failure is carried only by the message text.
        intent.putExtra("RESULTADO", true);
        intent.putExtra("MENSAJE", mensaje);
        intent.putExtra("FINALIZADO", finalizado);
        try {
            // refreshLayout is the activity's static field. If it is null, the exception is caught
            // below and the broadcast is skipped, because the broadcast is inside the same try
            // block.
            if (colorScheme == 1) {
                refreshLayout.setColorSchemeResources(R.color.colorPrimary);
            } else if (colorScheme == 2) {
                refreshLayout.setColorSchemeResources(R.color.colorAccent);
            }
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        } catch (Exception e) {

        }
    }
}
