/*
 * Keeps a plain list of robot numbers for each jid, each list in its own table with a single
 * number column. createTable makes the table, replaceRobotNumbers swaps the whole list in one
 * transaction, and getRobotNumbers reads it back.
 */
package com.renvivan.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivan.util2.AppUtils;
import com.renvivan.util2.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RobotNumberDao {
    private SmartRoutesDbHelper dbHelper;

    public RobotNumberDao(SmartRoutesDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    // Each jid has its own table of robot numbers.
    private String getTableName(String jid) {
        return AppUtils.quoteIdentifier(SmartRoutesDbHelper.TABLE_ROBOT.concat(jid));
    }

    @SuppressWarnings("deprecation")
    public synchronized void createTable(String jid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.enableWriteAheadLogging();
        db.execSQL("create table if not exists " + getTableName(jid) + "("
                + "number varchar" + ")" + ";");
        AppUtils.closeQuietly(db);
    }

    public ArrayList<String> getRobotNumbers(String jid) {
        ArrayList<String> arrayList = new ArrayList<String>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // A missing table makes query throw, and the catch then returns an empty list.
            cursor = db.query(getTableName(jid), null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(cursor.getColumnIndex(SmartRoutesDbHelper.NUMBER)));
            }
        } catch (Exception e) {
            LogUtil.debug(e);
        } finally {
            AppUtils.closeQuietly(cursor, db);
        }
        return arrayList;
    }

    public void replaceRobotNumbers(String jid, List<String> numbers) {
        String table = getTableName(jid);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // If anything inside the try throws, setTransactionSuccessful is skipped and
        // endTransaction rolls back. The delete is then undone and the old numbers stay, while the
        // exception still reaches the caller.
        db.beginTransaction();
        try {
            db.delete(table, null, null);
            for (String number : numbers) {
                ContentValues contentValue = new ContentValues();
                contentValue.put(SmartRoutesDbHelper.NUMBER, number);
                db.insert(table, null, contentValue);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            AppUtils.closeQuietly(db);
        }
    }
}
