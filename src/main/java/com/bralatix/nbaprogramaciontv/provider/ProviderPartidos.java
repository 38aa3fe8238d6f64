/*
 * Serves the partidos table through a ContentProvider. uriMatcher maps .../partidos to code 100,
 * the whole table, and .../partidos/<number> to code 101, the rows whose idPartido equals that
 * number. query, delete and update switch on that code, while insert accepts only code 100. Each
 * of them opens the database through the DatabaseHelper built in onCreate. Cursors register
 * notification URIs and writes call notifyChange, so observers of those URIs hear about changes.
 */
package com.bralatix.nbaprogramaciontv.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Content provider over the single "partidos" table, reached through the
 * "com.bralatix.nbaprogramaciontv" authority.
 */
public class ProviderPartidos extends ContentProvider {

    public static final UriMatcher uriMatcher;

    static {
        // "#" matches only numeric segments, so .../partidos/abc gives NO_MATCH and each method
        // rejects it.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.bralatix.nbaprogramaciontv", "partidos", 100);
        uriMatcher.addURI("com.bralatix.nbaprogramaciontv", "partidos/#", 101);
    }

    public DatabaseHelper dbHelper;
    private ContentResolver resolver;

    /**
     * The database is not opened here; the first getWritableDatabase call opens it and may run
     * onCreate or onUpgrade.
     */
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        resolver = getContext().getContentResolver();
        return true;
    }

    public String getType(Uri uri) {
        String str;
        switch (uriMatcher.match(uri)) {
            case 100:
                str = "vnd.android.cursor.dir/vnd.com.bralatix.nbaprogramaciontv/partidos";
                break;
            case 101:
                str = "vnd.android.cursor.item/vnd.com.bralatix.nbaprogramaciontv/partidos";
                break;
            default:
                throw new IllegalArgumentException("Tipo desconocido: " + uri);
        }
        return str;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case 100:
                cursor = database.query("partidos", projection,
                        selection, selectionArgs, null, null, sortOrder);
                // Whole-table cursors listen on partidosUri, the URI that table-wide deletes and
                // updates notify.
                cursor.setNotificationUri(resolver, NbaContract.PartidosContract.partidosUri);
                break;
            case 101:
                String partidoId = NbaContract.PartidosContract.getPartidoId(uri);
                // The last path segment is matched against idPartido, not _id. The caller's
                // selection is ANDed inside parentheses so an OR in it cannot widen the match. For
                // example, partidos/42 with "notificacion=1" becomes idPartido='42' AND
                // (notificacion=1).
                selection = "idPartido" + "='" + partidoId + "'" +
                        (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
                cursor = database.query("partidos", projection,
                        selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(resolver, uri);
                break;
            default:
                throw new IllegalArgumentException("URI no soportada: " + uri);
        }
        return cursor;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowsDeleted;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case 100:
                rowsDeleted = database.delete("partidos", selection, selectionArgs);
                resolver.notifyChange(uri, null, false);
                break;
            case 101:
                // parseId reads the last segment as a long; the "#" pattern has already ensured it
                // is numeric.
                long id = ContentUris.parseId(uri);
                selection = "idPartido" + "=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
                rowsDeleted = database.delete("partidos", selection, selectionArgs);
                // Both the single-row and the table-wide delete send a change notification.
                resolver.notifyChange(uri, null, false);
                break;
            default:
                throw new IllegalArgumentException("Elemento partido desconocido: " + uri);
        }
        return rowsDeleted;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowsUpdated;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case 100:
                rowsUpdated = database.update("partidos", values, selection, selectionArgs);
                break;
            case 101:
                // Segment 1 is the number after "partidos", the same id that query and delete
                // read.
                String idString = uri.getPathSegments().get(1);
                selection = "idPartido" + "=" + idString +
                        (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
                rowsUpdated = database.update("partidos", values, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("URI desconocida: " + uri);
        }
        // Sent for both routes after the update, even when zero rows changed.
        resolver.notifyChange(uri, null, false);
        return rowsUpdated;
    }

    /**
     * Only the table URI is accepted. The values are copied, or an empty set is used when values
     * is null. Because the insert uses CONFLICT_REPLACE, an existing row with the same idPartido
     * is deleted and re-inserted under a new _id.
     */
    public Uri insert(Uri uri, ContentValues values) {
        int uriType = uriMatcher.match(uri);
        try {
            if (uriType != 100) {
                throw new IllegalArgumentException("URI desconocida : " + uri);
            }
            ContentValues vals;
            if (values != null) {
                vals = new ContentValues(values);
            } else {
                vals = new ContentValues();
            }
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            try {
                long id = sqLiteDatabase.insertWithOnConflict("partidos", null, vals, SQLiteDatabase.CONFLICT_REPLACE);
                if (id > 0) {
                    // The appended number is the row id (_id) returned by the insert, not
                    // idPartido.
                    Uri appendedId = ContentUris.withAppendedId(NbaContract.PartidosContract.partidosUri, id);
                    resolver.notifyChange(appendedId, null, false);
                    return appendedId;
                }
            } catch (SQLiteConstraintException constraintException) {
            }
        } catch (SQLException exception) {
        }
        // Reached when the insert returns a non-positive id or throws an SQLException. An unknown
        // URI is not caught here, because IllegalArgumentException is not an SQLException.
        return uri;
    }

}
