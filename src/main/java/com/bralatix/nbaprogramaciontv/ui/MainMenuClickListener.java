/*
 * Handles the main popup menu. One item reloads upcoming games through the activity. The other
 * builds the finished-games view itself: it queries games, requests a sync where scores look
 * missing, swaps the empty view and the list, installs a new MatchAdapter and retitles the
 * toolbar. It writes straight into the activity's fields, so those views must exist before the
 * menu is used.
 */
package com.bralatix.nbaprogramaciontv.ui;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.bralatix.nbaprogramaciontv.R;
import com.bralatix.nbaprogramaciontv.util.GameQueries;
import com.bralatix.nbaprogramaciontv.provider.Partido;
import com.bralatix.nbaprogramaciontv.sync.SyncAdapter;

import java.util.ArrayList;

final class MainMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    final MainActivity activity;

    MainMenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_proximos:
                activity.loadMatches();
                break;
            case R.id.action_jugados:
                ArrayList<Partido> resultados;

                String dateTime = GameQueries.formatDate(System.currentTimeMillis());
                String selectionArgs[] = new String[]{dateTime};
                // A game counts as played once 150 minutes have passed since its start, and
                // results are listed newest first. For example, a game at 20:00 appears from
                // 22:30. SQLite compares these values as text, so this depends on formatDate
                // producing the same layout as datetime().
                resultados = GameQueries.queryPartidos(activity.getApplicationContext(),
                        "datetime(fechaYhora,'+150 minutes')< ?",
                        selectionArgs, "fechaYhora DESC");

                if (resultados != null) {

                    for (Partido partido : resultados) {
                        // A played game whose home score is still 0 is taken as lacking its
                        // result, and a sync is requested once for each such game.
                        if (partido.puntosLocal == 0) {
                            SyncAdapter.requestSync(activity.getApplicationContext());
                        }
                    }

                    activity.emptyLayout.setVisibility(View.GONE);
                    activity.recyclerView.setVisibility(View.VISIBLE);
                } else {
                    activity.emptyLayout.setVisibility(View.VISIBLE);
                    activity.recyclerView.setVisibility(View.GONE);
                }

                // The adapter is built even when the query returned null; in that case the empty
                // layout is what stays visible.
                activity.adapter = new MatchAdapter(resultados,
                        activity.getApplicationContext(), true, activity.emptyLayout, activity.recyclerView);
                activity.recyclerView.setAdapter(activity.adapter);

                activity.toolbar.setTitle(R.string.actividad_principal_resultados);
                activity.toolbar.setSubtitle(R.string.partidos_jugados);

                break;
        }
        // Returning true marks every item as handled, including ids that match no case.
        return true;
    }
}
