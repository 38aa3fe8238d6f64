/*
 * Exercises the app's content provider through a ContentResolver under Robolectric: the MIME types
 * of the collection and single-game Uris, insert acting as an upsert, then update, query and
 * delete of one game, rejection of Uris it does not serve, and upgrading a version-1 database
 * file. Each test reads the stored table back through Host.rowsStored(), a map keyed by game id,
 * as rows.get(7) after game(7, ...) shows.
 */
package com.bralatix.nbaprogramaciontv;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.bralatix.nbaprogramaciontv.provider.NbaContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

import static com.bralatix.nbaprogramaciontv.Host.game;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    private static final Uri PARTIDOS = Uri.parse("content://com.bralatix.nbaprogramaciontv/partidos");
    private final ContentResolver resolver = Host.context().getContentResolver();

    @Test
    public void providerQueriesUpsertsUpdatesAndDeletes() {
        // The appended 7 addresses the game inserted as game(7, ...); the same Uri is used for
        // getType, update, query and delete.
        Uri one = Uri.withAppendedPath(PARTIDOS, "7");
        assertEquals("vnd.android.cursor.dir/vnd.com.bralatix.nbaprogramaciontv/partidos", resolver.getType(PARTIDOS));
        assertEquals("vnd.android.cursor.item/vnd.com.bralatix.nbaprogramaciontv/partidos", resolver.getType(one));
        resolver.insert(PARTIDOS, game(7, 60));
        ContentValues again = game(7, 60);
        again.put("nombreEquipoLocal", "Otro");
        // A second insert with the same game id must replace the first row rather than add one, so
        // the count stays 1 and the new home-team name wins.
        resolver.insert(PARTIDOS, again);
        Map<Integer, ContentValues> rows = Host.rowsStored();
        assertEquals(1, rows.size());
        assertEquals("Otro", rows.get(7).getAsString("nombreEquipoLocal"));
        ContentValues flag = new ContentValues();
        // SQLite stores true as the integer 1, which is why the query below selects with "1".
        flag.put("notificacion", true);
        assertEquals(1, resolver.update(one, flag, null, null));
        assertEquals(1, resolver.query(one, null, "notificacion = ?", new String[]{"1"}, null).getCount());
        assertEquals(1, resolver.delete(one, null, null));
        // Deleting the only game leaves the whole collection empty.
        assertEquals(0, resolver.query(PARTIDOS, null, null, null, null).getCount());
    }

    @Test
    public void providerRejectsOtherUris() {
        Uri other = Uri.parse("content://com.bralatix.nbaprogramaciontv/otros");
        // Every call must throw IllegalArgumentException, including insert on the single-game Uri,
        // so inserts are accepted on the collection Uri only. fail() throws an AssertionError,
        // which the catch does not swallow, so a call that returns normally fails the test.
        Runnable[] calls = {
                () -> resolver.getType(other),
                () -> resolver.query(other, null, null, null, null),
                () -> resolver.insert(Uri.withAppendedPath(PARTIDOS, "7"), game(7, 60)),
                () -> resolver.update(other, new ContentValues(), null, null),
                () -> resolver.delete(other, null, null)};
        for (Runnable call : calls) {
            try {
                call.run();
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void upgradeFromVersionOneAddsScoresAndKeepsRows() {
        // Builds, under the app's database path, a version-1 table without the score columns, with
        // one game in it.
        File file = Host.context().getDatabasePath("programacion_nba.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE partidos (_id INTEGER PRIMARY KEY AUTOINCREMENT, idPartido INTEGER UNIQUE,"
                + " nombreEquipoLocal TEXT, fechaYhora DATETIME, lecturas INTEGER DEFAULT 0)");
        old.execSQL("INSERT INTO partidos (idPartido, nombreEquipoLocal) VALUES (?, ?)", new Object[]{9, "Celtics"});
        // Marking the file as version 1 makes the app's next open of this database run its
        // upgrade.
        old.setVersion(1);
        old.close();

        // Reading the rows opens the database through the app, which triggers the upgrade: the
        // Celtics row must survive and gain puntosLocal and puntosVisitante at 0.
        ContentValues row = Host.rowsStored().get(9);
        assertEquals("Celtics", row.getAsString("nombreEquipoLocal"));
        assertEquals(0, (int) row.getAsInteger("puntosLocal"));
        assertEquals(0, (int) row.getAsInteger("puntosVisitante"));
    }
}
