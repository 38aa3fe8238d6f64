package com.bralatix.nbaprogramaciontv.ui;

import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import com.bralatix.nbaprogramaciontv.provider.NbaContract;

import java.util.ArrayList;
import java.util.Date;

/**
 * Listens for enable notification buttons in the adapter. It refuses to enable the notification
 * if the match has started or starts in less than 5 minutes.
 */
final class EnableNotificationListener implements View.OnClickListener {
    final MatchAdapter adapter;
    final Date matchDate;
    final int position;

    EnableNotificationListener(MatchAdapter adapter, Date matchDate, int position) {
        this.adapter = adapter;
        this.matchDate = matchDate;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // Compares the date with the current date +5min
        if (MatchAdapter.hasPassed(matchDate, -300000)) {
            // Inform the user if it has started
            Toast.makeText(adapter.context, "No se puede activar la notificación, el partido ya ha empezado o empieza en menos de 5 minutos", Toast.LENGTH_LONG).show();
        } else {
            // Else create the uri and the operation for updating the notification flag
            Uri desiredUri = NbaContract.PartidosContract.partidosUri.buildUpon().appendPath(String.valueOf(adapter.matches.get(position).idPartido)).build();
            adapter.pendingOperations.add(ContentProviderOperation
                    .newUpdate(desiredUri)
                    .withValue("notificacion", true)
                    .build());
            try {
                // Update the provider and reload the adapter
                adapter.context.getContentResolver().applyBatch("com.bralatix.nbaprogramaciontv", adapter.pendingOperations);
                adapter.matches = new ArrayList<>();
                adapter.reloadMatches();
                adapter.pendingOperations.clear();
            } catch (RemoteException | OperationApplicationException e) {
                e.printStackTrace();
                // A failed batch is dropped, so it is not applied again on the next click, and no
                // success is told.
                adapter.pendingOperations.clear();
                return;
            }
            // Inform the user that the notification has been activated.
            Toast.makeText(adapter.context, "Activada notificación de partido", Toast.LENGTH_SHORT).show();
        }
    }
}
