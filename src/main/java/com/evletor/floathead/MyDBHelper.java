package com.evletor.floathead;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's one database helper. Table reserve holds one row a scheduled mode and weekday. */
public class MyDBHelper extends SQLiteOpenHelper {
    private static MyDBHelper instance;

    public static synchronized MyDBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MyDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    private MyDBHelper(Context context) {
        super(context, "floathead.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Readers take the columns by position: _id, mode, weekday, time ("HH:mm").
        db.execSQL("CREATE TABLE reserve (_id INTEGER PRIMARY KEY AUTOINCREMENT, mode TEXT, weekday INTEGER, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
