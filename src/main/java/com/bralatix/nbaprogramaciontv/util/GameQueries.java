package com.bralatix.nbaprogramaciontv.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.bralatix.nbaprogramaciontv.provider.NbaContract;
import com.bralatix.nbaprogramaciontv.provider.Partido;
import com.bralatix.nbaprogramaciontv.receivers.RecibidorAlertas;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The app's queries on the partidos table, its date format and the scheduling of game alerts.
 * fechaYhora is held as local time "yyyy-MM-dd HH:mm:ss", the form SQLite's datetime() gives.
 */
public final class GameQueries {

    /**
     * Reads the matching rows through the provider. Returns null, not an empty list, when no row
     * matches.
     */
    public static ArrayList<Partido> queryPartidos(Context context, String selection, String[] selectionArgs, String sortOrder) {
        // With a null projection all columns come back; each name read below must exist, or
        // getColumnIndexOrThrow throws.
        Cursor c = context.getContentResolver().query(NbaContract.PartidosContract.partidosUri, null, selection, selectionArgs, sortOrder);
        ArrayList<Partido> partidos = new ArrayList<>();
        while (c.moveToNext()) {
            partidos.add(new Partido(c.getInt(c.getColumnIndexOrThrow("idPartido")), text(c, "imgEquipoLocal"),
                    text(c, "imgEquipoVisitante"), text(c, "nombreEquipoLocal"), text(c, "nombreEquipoVisitante"),
                    text(c, "textoFechaYhora"), text(c, "canal"), text(c, "canal2"), text(c, "fechaYhora"),
                    c.getInt(c.getColumnIndexOrThrow("lecturas")),
                    c.getInt(c.getColumnIndexOrThrow("notificacion")) != 0, // guardado como 0/1
                    c.getInt(c.getColumnIndexOrThrow("puntosLocal")),
                    c.getInt(c.getColumnIndexOrThrow("puntosVisitante"))));
        }
        c.close();
        // Callers must check for null, as refreshNotifications does.
        return partidos.isEmpty() ? null : partidos;
    }

    private static String text(Cursor c, String columna) {
        return c.getString(c.getColumnIndexOrThrow(columna));
    }

    // SimpleDateFormat is not thread-safe: the sync thread and the UI each get their own.
    private static SimpleDateFormat format() {
        // Locale.US keeps the digits ASCII on any device. No time zone is set, so text is written
        // and read in the device's default zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    public static String formatDate(long millis) {
        return format().format(new Date(millis));
    }

    /**
     * Returns null if the text is not in the table's form.
     */
    public static Date parseFechaYhora(String fechaYhora) {
        // The ParsePosition form gives null on failure instead of throwing, and it ignores any
        // text after the seconds.
        return format().parse(fechaYhora, new ParsePosition(0));
    }

    public static FechaHora parseDateTime(String fechaYhora) {
        // Fixed offsets: characters 0-9 are the date and 11-15 are HH:mm. Text shorter than 16
        // characters throws StringIndexOutOfBoundsException.
        return new FechaHora(fechaYhora.substring(0, 10), fechaYhora.substring(11, 16));
    }

    /**
     * Date ("yyyy-MM-dd") and time of day ("HH:mm") of a fechaYhora value.
     */
    public static final class FechaHora {
        private final String fecha;
        public final String hora;

        FechaHora(String fecha, String hora) {
            this.fecha = fecha;
            this.hora = hora;
        }

        @Override
        public String toString() {
            return fecha + " " + hora;
        }
    }

    /**
     * Sets one alarm per game still to come, opcionminutos minutes before its start. The alarm's
     * request code is idPartido, so a new call replaces the game's previous alarm; RecibidorAlertas
     * checks the game's notificacion flag when it fires.
     */
    public static void refreshNotifications(Context context) {
        // Stored as a string, so it is parsed, with 5 when unset; text that isn't a number throws
        // NumberFormatException.
        int minutos = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("opcionminutos", "5"));
        // A plain text comparison orders by time because the format is fixed-width with its
        // largest unit first. Games already started are left out.
        ArrayList<Partido> partidos = queryPartidos(context, "fechaYhora > ?",
                new String[]{formatDate(System.currentTimeMillis())}, null);
        if (partidos == null) {
            return;
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (Partido p : partidos) {
            // The same request code and target give back the same PendingIntent.
            // FLAG_UPDATE_CURRENT refreshes its extra, and set() replaces that intent's earlier
            // alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, p.idPartido,
                    new Intent(context, RecibidorAlertas.class).putExtra("idPartido", p.idPartido),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Example: with opcionminutos 15 the alarm goes off 15 × 60,000 = 900,000 ms before
            // the start. MINUTE_IN_MILLIS is a long, so the product is long.
            am.set(AlarmManager.RTC_WAKEUP, parseFechaYhora(p.fechaYhora).getTime() - minutos * DateUtils.MINUTE_IN_MILLIS, pendingIntent);
        }
    }
}
