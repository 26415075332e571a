/*
 * Opens the SQLite database file shiyong.db at schema version 1 and, when it is first created,
 * builds a history table of auto-numbered rows, each holding a non-null h_name text.
 */
package com.bm.beimai.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistoryDbHelper extends SQLiteOpenHelper{

    private static final String DB_NAME = "shiyong.db";
    private static final int DB_VERSION = 1;

    public HistoryDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table history(_id integer primary key autoincrement, " +
                "h_name text not null)");


    }

    /**
     * Does nothing, so raising DB_VERSION alone leaves existing tables and rows as they are.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
