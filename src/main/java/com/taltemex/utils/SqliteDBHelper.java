package com.taltemex.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Each instance keeps the name it was built with, and its table takes that name.
 */
public class SqliteDBHelper extends SQLiteOpenHelper {
    private static final String TAG = "123456";
    private final String DATABASE_NAME;
    private static int VERSION = 1;


    public SqliteDBHelper(Context context, String name, int version) {
        super(context, name, null, version);
        DATABASE_NAME=name;
        VERSION=version;
    }

    public SqliteDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        DATABASE_NAME=name;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e(TAG,"onCreate: "+DATABASE_NAME);
        // The table takes the database name, so that name must be a valid SQL identifier.
        String strSQL = "create table " + DATABASE_NAME + "(id integer primary key autoincrement," +
                "date varchar(20),time varchar(20),location varchar(20),mileage integer,altitude integer," +
                "speed integer,duration varchar(20))";
        db.execSQL(strSQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
