/*
 * Tracks SSID strings in TABLE_SSID, each with the time it was last saved. saveSsid refreshes the
 * time of a string already stored or inserts it as a new row. getRecentSsids returns the three
 * most recently saved strings. Both methods catch and log errors, so before createTable has run
 * they store nothing or return an empty list.
 */
package com.renvivan.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivan.util2.AppUtils;
import com.renvivan.util2.LogUtil;

import java.util.ArrayList;

public class SsidDao {
    private SmartRoutesDbHelper dbHelper;

    public SsidDao(SmartRoutesDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    @SuppressWarnings("deprecation")
    protected synchronized void createTable() {
        SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
        sqliteDatabase.enableWriteAheadLogging();
        sqliteDatabase.execSQL("create table if not exists " + SmartRoutesDbHelper.TABLE_SSID + "("
                + "id integer PRIMARY KEY autoincrement" + ", "
                + SmartRoutesDbHelper.SSID + " varchar" + ", "
                + SmartRoutesDbHelper.SSID_TIME + " int" + ")" + ";");
        sqliteDatabase.close();
        AppUtils.closeQuietly(sqliteDatabase);
    }

    public ArrayList<String> getRecentSsids() {
        ArrayList<String> ssidList = new ArrayList<String>();
        SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = sqliteDatabase.query(SmartRoutesDbHelper.TABLE_SSID, null, null, null, null, null,
                    SmartRoutesDbHelper.SSID_TIME + " DESC", "3");
            while (cursor.moveToNext()) {
                ssidList.add(cursor.getString(cursor.getColumnIndex(SmartRoutesDbHelper.SSID)));
            }
        } catch (Exception e) {
            LogUtil.debug(e);
        } finally {
            AppUtils.closeQuietly(cursor, sqliteDatabase);
        }
        return ssidList;
    }

    public void saveSsid(String ssid) {
        SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = sqliteDatabase.query(SmartRoutesDbHelper.TABLE_SSID, null,
                    String.format("%s = ?", SmartRoutesDbHelper.SSID), new String[]{ssid}, null, null, null);
            // The select only decides between update and insert. Every row holding this ssid gets
            // the new time.
            int result = cursor.getCount();
            if (result > 0) {
                ContentValues contentValue = new ContentValues();
                // Epoch milliseconds, as in NumberDao, so later saves sort first in
                // getRecentSsids.
                contentValue.put(SmartRoutesDbHelper.SSID_TIME, System.currentTimeMillis());
                sqliteDatabase.update(SmartRoutesDbHelper.TABLE_SSID, contentValue,
                        String.format("%s = ?", SmartRoutesDbHelper.SSID), new String[]{ssid});
            } else {
                ContentValues contentValue = new ContentValues();
                contentValue.put(SmartRoutesDbHelper.SSID, ssid);
                contentValue.put(SmartRoutesDbHelper.SSID_TIME, System.currentTimeMillis());
                sqliteDatabase.insert(SmartRoutesDbHelper.TABLE_SSID, null, contentValue);
            }
        } catch (Exception e) {
            LogUtil.debug(e);
        } finally {
            AppUtils.closeQuietly(cursor, sqliteDatabase);
        }
    }
}
