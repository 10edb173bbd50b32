/*
 * Keeps one shared helper around a SQLite database of favourites and exposes static read, insert
 * and delete operations on its favList table. getInstance must run first, because the static
 * methods reach the database through the shared instance and throw NullPointerException while it
 * is still null. Every caller shares the database opened by the most recent getInstance call.
 */
package com.BraroVex.DSVRdemokit.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class MyFavDBHelper {
    public Context appContext;
    public MyFavDB myFavDB;
    public SQLiteDatabase db;
    public String dbName = "myFavDB";
    public String favListTableName = "favList";
    /**
     * Shared by all callers and created lazily by getInstance.
     */
    private static MyFavDBHelper myFavDBHelper = null;

    private MyFavDBHelper() {

    }

    /**
     * Each call swaps in the given context and opens a new MyFavDB and writable database,
     * closing and replacing the previous ones.
     */
    public static MyFavDBHelper getInstance(Context context) {
        if (myFavDBHelper == null) {
            myFavDBHelper = new MyFavDBHelper();
        }
        myFavDBHelper.appContext = context;
        if (myFavDBHelper.myFavDB != null)
            myFavDBHelper.myFavDB.close();
        myFavDBHelper.myFavDB = new MyFavDB(myFavDBHelper.appContext, myFavDBHelper.dbName, null, 1);
        myFavDBHelper.db = myFavDBHelper.myFavDB.getWritableDatabase();

        return myFavDBHelper;
    }

    public static ArrayList<ProductItem> getFavList() {
        String sqlString = "SELECT * FROM favList";
        // Columns are read by position: 0 is the row id, 1 is pID, 2 is title, 3 is img and 4 is
        // features, so the table's column order must match this mapping.
        Cursor cursor = myFavDBHelper.db.rawQuery(sqlString, null);
        ArrayList<ProductItem> favList = new ArrayList<ProductItem>();
        int rowsNum = cursor.getCount();
        // An empty table skips the loop and returns an empty list, and the cursor is still closed
        // below.
        if (rowsNum != 0) {
            cursor.moveToFirst();
            for (int i = 0; i < rowsNum; i++) {
                int ID = cursor.getInt(0);
                int pID = cursor.getInt(1);
                String title = cursor.getString(2);
                String img = cursor.getString(3);
                String features = cursor.getString(4);

                ProductItem productItem = new ProductItem();
                productItem.pID = pID;
                productItem.id = ID;
                productItem.name = title;
                productItem.image = img;
                productItem.desc = features;

                favList.add(productItem);
                Log.e("DB TEST", "GET DB Album: ID: " + pID + " " + title + "  " + img + "  " + features);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return favList;
    }

    /**
     * The keys pID, title, img and feature must match the favList column names; the row id
     * returned by insert is discarded.
     */
    public static void addFavToDB(int pID, String title, String img, String features) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("pID", pID);
        contentValues.put("title", title);
        contentValues.put("img",   img);
        contentValues.put("feature",   features);

        myFavDBHelper.db.insert(myFavDBHelper.favListTableName, null, contentValues);
    }

    public static boolean deleteFavWithFavID(int favID)
    {
        // Deletes by favID and returns true if at least one row was removed; an id with no
        // matching row returns false.
        return myFavDBHelper.db.delete(myFavDBHelper.favListTableName, "favID=" + favID, null) > 0;
    }

}
