package com.bralatix.nbaprogramaciontv.ui;

import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import com.bralatix.nbaprogramaciontv.provider.Partido;
import com.bralatix.nbaprogramaciontv.provider.NbaContract;

import java.util.ArrayList;

/**
 * Listens for disable notification buttons in the adapter.
 */
final class DisableNotificationListener implements View.OnClickListener {
    final MatchAdapter adapter;
    final int position;

    DisableNotificationListener(MatchAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // The custom uri for updating the notification flag in the db
        Uri desiredUri = NbaContract.PartidosContract.partidosUri.buildUpon().appendPath(String.valueOf(adapter.matches.get(position).idPartido)).build();
        // Creates and executes the operation
        adapter.pendingOperations.add(ContentProviderOperation
                .newUpdate(desiredUri)
                .withValue("notificacion", false)
                .build());
        try {
            // The batch goes through the shared list in the adapter, which is cleared after it.
            adapter.context.getContentResolver().applyBatch("com.bralatix.nbaprogramaciontv", adapter.pendingOperations);
            // Reloads the info and resets the list of operations
            adapter.matches = new ArrayList<Partido>();
            adapter.reloadMatches();
            adapter.pendingOperations.clear();
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
            // A failed batch is dropped, so it is not applied again on the next click, and no
            // success is told.
            adapter.pendingOperations.clear();
            return;
        }
        // Notify the user with a short info toast
        Toast.makeText(adapter.context, "Desactivada notificación de partido", Toast.LENGTH_SHORT).show();
    }
}
