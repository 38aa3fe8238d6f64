/*
 * Creates and versions the SQLite file that holds the single partidos table. SQLiteOpenHelper
 * calls onCreate when the file does not exist yet, and onUpgrade when the version stored in the
 * file is lower than the version passed to the constructor.
 */
package com.bralatix.nbaprogramaciontv.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // With version 2 here, a file still stored at version 1 is routed through onUpgrade the
        // first time it is opened.
        super(context, "programacion_nba.db", null, 2);
    }

    public final void onCreate(SQLiteDatabase database) {
        // idPartido is UNIQUE, so the provider's CONFLICT_REPLACE insert replaces the row that
        // already has that idPartido rather than adding a second one. Unset columns default to 0,
        // FALSE or the current timestamp.
        database.execSQL("CREATE TABLE " + "partidos" + '('
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "idPartido" + " INTEGER UNIQUE,"
                + "imgEquipoLocal" + " TEXT,"
                + "imgEquipoVisitante" + " TEXT,"
                + "nombreEquipoLocal" + " TEXT,"
                + "nombreEquipoVisitante" + " TEXT,"
                + "textoFechaYhora" + " TEXT,"
                + "canal" + " TEXT,"
                + "canal2" + " TEXT ,"
                + "fechaYhora" + " DATETIME DEFAULT CURRENT_TIMESTAMP ,"
                + "lecturas" + " INTEGER DEFAULT 0 ,"
                + "notificacion" + " BOOLEAN DEFAULT FALSE,"
                + "puntosLocal" + " INTEGER DEFAULT 0 ,"
                + "puntosVisitante" + " INTEGER DEFAULT 0 )");

    }

    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Only a stored version of 1 is handled: it adds the two score columns that onCreate
        // already defines.
        switch (oldVersion){
            case 1:
                try {
                    database.execSQL("ALTER TABLE " + "partidos"
                            + " ADD COLUMN " + "puntosLocal" + " INTEGER DEFAULT 0");
                    database.execSQL("ALTER TABLE " + "partidos"
                            + " ADD COLUMN " + "puntosVisitante" + " INTEGER DEFAULT 0");
                } catch (SQLiteException e) {
                    // If either ALTER fails, the table is dropped and rebuilt from onCreate, so
                    // every stored row is lost.
                    database.execSQL("DROP TABLE IF EXISTS " + "partidos");
                    onCreate(database);
                }
        }
    }

}
