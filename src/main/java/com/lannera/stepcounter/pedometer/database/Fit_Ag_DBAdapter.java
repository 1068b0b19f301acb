package com.lannera.stepcounter.pedometer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database: table steps holds one row per local day (date is the epoch ms of
 * local midnight, daily_steps the day's quarter-hour histogram as MapWrapper JSON, issync 1 once
 * the day went to Firestore).
 */
public class Fit_Ag_DBAdapter {

    private static final String DATABASE_NAME = "pedometer.db";
    private static final int DATABASE_VERSION = 1;

    private final DatabaseHelper dbHelper;
    private SQLiteDatabase db;

    public Fit_Ag_DBAdapter(Context context) {
        dbHelper = new DatabaseHelper(context.getApplicationContext());
    }

    public Fit_Ag_DBAdapter open() {
        db = dbHelper.getWritableDatabase();
        return this;
    }

    public Cursor execQuery(String query, String[] selectionArgs) {
        return db.rawQuery(query, selectionArgs);
    }

    public long insertTableData(String table, ContentValues values) {
        return db.insert(table, null, values);
    }

    public int updateTableData(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE steps (date INTEGER PRIMARY KEY, steps INTEGER, daily_steps TEXT, issync INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
