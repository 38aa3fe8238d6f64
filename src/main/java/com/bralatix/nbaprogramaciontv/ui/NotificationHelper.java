/*
 * Builds and posts a high-priority notification for a chosen game. It uses a background bitmap,
 * takes sound and vibration from the default preferences, lights a yellow LED, and on tap reopens
 * MainActivity carrying the notification id. The same id serves as the notification id and the
 * PendingIntent request code, so posting again with that id replaces both.
 */
package com.bralatix.nbaprogramaciontv.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ao;
import android.support.v7.a.ah;

import com.bralatix.nbaprogramaciontv.R;

/**
 * Clase encargada de mostrar la notificación de los partidos que eligió
 */
public final class NotificationHelper {

    public static void showNotification(Context context, int idNotificacion,
                                        String titulo, String texto, String resumen) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", idNotificacion);
        // CLEAR_TOP closes any activities above an existing MainActivity in the task instead of
        // stacking a second copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtras(bundle);

        ao.s big = new ao.s();
        big.a &= ~2;
        // The cast requires fondowatch to be a bitmap resource; any other drawable type throws
        // ClassCastException here.
        BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.fondowatch);
        big.b = drawable.getBitmap();

        ah.a_2 builder = (ah.a_2) new ah.a_2(context)
                .a(R.drawable.ic_stat_notificacion)
                .a(titulo)
                .b(texto);
        big.a(builder);
        new ao.c(builder).c(texto)
                .b(resumen)
                .a(titulo);

        // Both settings default to on when never set. With the sound option off, the system's
        // default notification sound is used instead of the bundled one.
        if (preferences.getBoolean("notificacionSonido", true)) {
            Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.deltunel);
            builder.a(soundUri);
        } else {
            builder.a(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }

        if (preferences.getBoolean("notificacionVibracion", true)) {
            // Millisecond timings alternating off and on: wait 200, buzz 700, and then the same
            // again.
            builder.F.vibrate = new long[]{200, 700, 200, 700};
        }

        try {
            builder.F.ledARGB = Color.YELLOW;
            builder.F.ledOnMS = 1;
            builder.F.ledOffMS = 1;
            // With on and off both set to 1 ms, showLights is true, so FLAG_SHOW_LIGHTS is set
            // while the mask keeps the other flag bits.
            boolean showLights = (builder.F.ledOnMS != 0 && builder.F.ledOffMS != 0);
            builder.F.flags = (showLights ? Notification.FLAG_SHOW_LIGHTS : 0) | (builder.F.flags & ~Notification.FLAG_SHOW_LIGHTS);
        } catch (Exception e) {
            // A failure while setting the LED must not stop the notification
        }

        // Notification priority constants exist only from API 16, so older versions skip this
        // step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.j = Notification.PRIORITY_HIGH;
        }

        builder.a();

        // FLAG_UPDATE_CURRENT makes a repeated request code replace the extras of the existing
        // PendingIntent, so the id extra stays current.
        PendingIntent intent = PendingIntent.getActivity(context, idNotificacion, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.d = intent;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder.z = context.getResources().getColor(R.color.colorPrimary);
        notificationManager.notify(idNotificacion, builder.b());
    }
}
