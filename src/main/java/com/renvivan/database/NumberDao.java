/*
 * Keeps a history of numbers in TABLE_NUMBER, each with a last-used time. saveNumber either
 * refreshes the time of a stored number or inserts it as a new row. loadNumbers returns up to
 * three of the most recently used numbers that pass a RobotUtils check chosen by service type.
 * createTable must have run first; until then both methods land in their catch block, so
 * saveNumber stores nothing and loadNumbers returns an empty list.
 */
package com.renvivan.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivan.util2.AppUtils;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RobotUtils;

import java.util.ArrayList;

public class NumberDao {
    private SmartRoutesDbHelper dbHelper;

    public NumberDao(SmartRoutesDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }


    @SuppressWarnings("deprecation")
    protected synchronized void createTable() {
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        sqLiteDatabase.enableWriteAheadLogging();
        sqLiteDatabase.execSQL("create table if not exists " + SmartRoutesDbHelper.TABLE_NUMBER + "("
                + "id integer PRIMARY KEY autoincrement" + ", "
                + SmartRoutesDbHelper.NUMBER + " varchar" + ", "
                + SmartRoutesDbHelper.NUMBER_TIME + " int" + ")" + ";");
        AppUtils.closeQuietly(sqLiteDatabase);
    }

    /**
     * Rows come newest first, and the loop stops once three matches are collected; entries that
     * fail the check do not count toward the three. Example: serviceType 2 with stored numbers A,
     * B, C, D (newest first), where only B and D pass isUnicomNumber, gives [B, D]. A serviceType
     * other than 0, 1 or 2 matches nothing and yields an empty list.
     */
    public ArrayList<String> loadNumbers(int serviceType) {
        ArrayList<String> numberList = new ArrayList<String>();
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.query(SmartRoutesDbHelper.TABLE_NUMBER, null, null, null, null, null,
                    SmartRoutesDbHelper.NUMBER_TIME + " DESC", null);
            while (cursor.moveToNext() && numberList.size() != 3) {
                String number = cursor.getString(cursor.getColumnIndex(SmartRoutesDbHelper.NUMBER));
                if (1 == serviceType) {
                    if (RobotUtils.isMobileNumber(number)) {
                        numberList.add(number);
                    }
                } else if (2 == serviceType) {
                    if (RobotUtils.isUnicomNumber(number)) {
                        numberList.add(number);
                    }
                } else if (0 == serviceType) {
                    if (RobotUtils.isTelecomNumber(number)) {
                        numberList.add(number);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.debug(e);
        } finally {
            AppUtils.closeQuietly(cursor, sqLiteDatabase);
        }

        return numberList;
    }



    public void saveNumber(String number) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.query(SmartRoutesDbHelper.TABLE_NUMBER, null, String.format("%s = ?", SmartRoutesDbHelper.NUMBER),
                    new String[]{number}, null, null, null);
            // Any count above zero takes the update path. If the same number sits in several rows,
            // they all get the new time.
            int result = cursor.getCount();
            if (result > 0) {
                ContentValues contentValue = new ContentValues();
                // Stores epoch milliseconds. SQLite keeps integers up to 64 bits in an int column,
                // so the value is not cut short.
                contentValue.put(SmartRoutesDbHelper.NUMBER_TIME, System.currentTimeMillis());
                sqLiteDatabase.update(SmartRoutesDbHelper.TABLE_NUMBER, contentValue,
                        String.format("%s = ?", SmartRoutesDbHelper.NUMBER), new String[]{number});
            } else {
                ContentValues contentValue = new ContentValues();
                contentValue.put(SmartRoutesDbHelper.NUMBER, number);
                contentValue.put(SmartRoutesDbHelper.NUMBER_TIME, System.currentTimeMillis());
                sqLiteDatabase.insert(SmartRoutesDbHelper.TABLE_NUMBER, null, contentValue);
            }
        } catch (Exception e) {
            LogUtil.debug(e);
        } finally {
            AppUtils.closeQuietly(cursor, sqLiteDatabase);
        }
    }
}
