/*
 * Maps a jid to a nickname in TABLE_SW. getNickname falls back to the jid itself when no row
 * exists, and updateNickname only rewrites rows that are already there.
 */
package com.renvivan.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivan.util2.AppUtils;
import com.renvivan.util2.LogUtil;

public class SwitchDao {
    private SmartRoutesDbHelper dbHelper;

    public SwitchDao(SmartRoutesDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    @SuppressWarnings("deprecation")
    protected synchronized void createTable() {
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        sqLiteDatabase.enableWriteAheadLogging();
        sqLiteDatabase.execSQL("create table if not exists " + SmartRoutesDbHelper.TABLE_SW + "("
                + "id integer PRIMARY KEY autoincrement" + ", "
                + SmartRoutesDbHelper.SW_JID + " varchar" + ", "
                + SmartRoutesDbHelper.SW_NIKE + " varchar" + ")" + ";");
        AppUtils.closeQuietly(sqLiteDatabase);
    }

    public String getNickname(String jID) {
        // Because the result starts as the jid, a missing row, a missing table or any caught error
        // all return the jid unchanged.
        String nickname = jID;
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.query(SmartRoutesDbHelper.TABLE_SW, new String[]{SmartRoutesDbHelper.SW_NIKE},
                    String.format("%s = ?", SmartRoutesDbHelper.SW_JID), new String[]{jID}, null, null, null);
            // When several rows share the jid, only the first returned row is used.
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                nickname = cursor.getString(cursor.getColumnIndex(SmartRoutesDbHelper.SW_NIKE));
            }
        } catch (Exception e) {
            LogUtil.debug(e);
        } finally {
            AppUtils.closeQuietly(cursor, sqLiteDatabase);
        }
        return nickname;
    }

    public void updateNickname(String jID, String nicke) {
        SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
        try {
            ContentValues contentValue = new ContentValues();
            contentValue.put(SmartRoutesDbHelper.SW_NIKE, nicke);
            // Update changes only existing rows. For a jid with no row the call affects nothing,
            // and no row is added here.
            sqliteDatabase.update(SmartRoutesDbHelper.TABLE_SW, contentValue,
                    String.format("%s = ?", SmartRoutesDbHelper.SW_JID), new String[]{jID});
        } catch (Exception e) {
            LogUtil.debug(e);
        } finally {
            AppUtils.closeQuietly(sqliteDatabase);
        }
    }
}
