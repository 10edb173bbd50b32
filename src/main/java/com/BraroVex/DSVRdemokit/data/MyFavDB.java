/*
 * Opens the favourites database. onCreate makes the favList table only when the database file is
 * first created. onUpgrade is empty, so a higher version number leaves the existing table exactly
 * as it was.
 */
package com.BraroVex.DSVRdemokit.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the favList table; MyFavDBHelper reads its columns by position.
 */
public class MyFavDB extends SQLiteOpenHelper {

    public MyFavDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favList (favID INTEGER PRIMARY KEY AUTOINCREMENT, pID INTEGER, title TEXT, img TEXT, feature TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
