/*
 * Handles an alarm broadcast for an upcoming game. It reads the game id from the "idPartido" extra
 * and loads every game through GameQueries, ordered by idPartido. For the game with that id whose
 * notificacion flag is set, it shows a notification, cancels that game's alarm and sends an
 * analytics event. Alarms use the game's idPartido as their request code.
 */
package com.bralatix.nbaprogramaciontv.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralatix.nbaprogramaciontv.R;
import com.bralatix.nbaprogramaciontv.util.GameQueries;
import com.bralatix.nbaprogramaciontv.analytics.AnalyticsApplication;
import com.bralatix.nbaprogramaciontv.provider.Partido;
import com.bralatix.nbaprogramaciontv.ui.NotificationHelper;
import com.google.android.gms.analytics.HitBuilders;

import java.util.List;

public class RecibidorAlertas extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // getExtras() returns null when the intent carries no extras, so the broadcast must carry
        // them; a missing key yields 0.
        int idNotificacion = intent.getExtras().getInt("idPartido");

        // La alarma usa como ID la idPartido
        List<Partido> partidos = GameQueries.queryPartidos(context, null, null, "idPartido");
        if (partidos != null) {
            for (Partido p : partidos) {
                // Comprobación
                if (p.idPartido == idNotificacion && p.notificacion) {

                    // Generación de título y texto de notificación
                    String titulo = context.getString(R.string.empieza_partido);
                    // Produces three lines, for example "Lakers", "vs" and "Bulls".
                    String mensajePartido = p.nombreEquipoLocal + "\nvs\n" + p.nombreEquipoVisitante;

                    NotificationHelper.showNotification(
                            context, idNotificacion, titulo,
                            mensajePartido, p.textoFechaYhora
                    );

                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    Intent alarmIntent = new Intent(context, RecibidorAlertas.class);
                    // Rebuilds a PendingIntent with request code idNotificacion that targets this
                    // receiver. AlarmManager.cancel matches without comparing extras, so it
                    // removes the alarm registered under that pair.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, idNotificacion,
                            alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    am.cancel(pendingIntent);

                    // Tracker Analytics
                    ((AnalyticsApplication) context.getApplicationContext()).getTracker()
                            .send(new HitBuilders.EventBuilder()
                                    .setCategory("Alertas")
                                    .setAction("Generada alerta: " + mensajePartido)
                                    .build()
                    );
                }
            }
        }
    }

}
