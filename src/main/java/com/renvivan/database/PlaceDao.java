/*
 * Holds the place list in TABLE_PLACE as number-and-name pairs, shared across all users rather
 * than split per jid. replacePlaces overwrites the whole table with a new list, and getPlaces
 * reads every row back into PlaceBean objects. createTable must run before either.
 */
package com.renvivan.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivan.model.PlaceBean;
import com.renvivan.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PlaceDao {
    private SmartRoutesDbHelper dbHelper;

    public PlaceDao(SmartRoutesDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    @SuppressWarnings("deprecation")
    protected synchronized void createTable() {
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        sqLiteDatabase.enableWriteAheadLogging();
        sqLiteDatabase.execSQL("create table if not exists " + SmartRoutesDbHelper.TABLE_PLACE + "("
                + "id integer PRIMARY KEY autoincrement" + ", "
                + SmartRoutesDbHelper.PLACE_NUM + " varchar" + ", "
                + SmartRoutesDbHelper.PLACE_NAME + " varchar" + ")" + ";");
        AppUtils.closeQuietly(sqLiteDatabase);
    }

    /**
     * No ORDER BY is given, so rows come back in whatever order SQLite returns. An empty table
     * gives an empty list.
     */
    protected ArrayList<PlaceBean> getPlaces() {
        ArrayList<PlaceBean> arrayList = new ArrayList<PlaceBean>();
        SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
        Cursor cursor = sqliteDatabase.rawQuery("select * from " + SmartRoutesDbHelper.TABLE_PLACE, null);
        while (cursor.moveToNext()) {
            PlaceBean place = new PlaceBean();
            readPlace(cursor, place);
            arrayList.add(place);
        }
        AppUtils.closeQuietly(cursor, sqliteDatabase);
        return arrayList;

    }

    protected void replacePlaces(List<PlaceBean> places) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // Deleting all rows before inserting makes this a full replace, so an empty list leaves
        // the table empty. The delete and the inserts run as separate statements, not in one
        // transaction.
        sqLiteDatabase.delete(SmartRoutesDbHelper.TABLE_PLACE, null, null);
        for (PlaceBean placeBean : places) {
            ContentValues contentValue = new ContentValues();
            contentValue.put(SmartRoutesDbHelper.PLACE_NUM, placeBean.getPlace_num());
            contentValue.put(SmartRoutesDbHelper.PLACE_NAME, placeBean.getPlace_name());
            sqLiteDatabase.insert(SmartRoutesDbHelper.TABLE_PLACE, null, contentValue);
        }
        AppUtils.closeQuietly(sqLiteDatabase);
    }

    /**
     * Copies only the number and name columns; the id column is not read.
     */
    private synchronized void readPlace(Cursor cursor, PlaceBean place) {
        place.setPlace_num(cursor.getString(cursor.getColumnIndex(SmartRoutesDbHelper.PLACE_NUM)));
        place.setPlace_name(cursor.getString(cursor.getColumnIndex(SmartRoutesDbHelper.PLACE_NAME)));
    }
}
