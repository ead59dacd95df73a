/*
 * Stores contact records in a separate table for each jid. The table name is USER_TABLE with the
 * jid appended, quoted by AppUtils.quoteIdentifier. createContactTable must run for a jid before
 * insertContact, updateContact or getContact can reach its table; until then their SQL fails. Each
 * method opens a database from the shared helper, turns on write-ahead logging, runs one statement
 * and passes the database to AppUtils.closeQuietly. The public methods are synchronized on this
 * DAO, so calls through one instance run one at a time.
 */
package com.renvivan.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivan.model.ContactStruct;
import com.renvivan.util2.AppUtils;
import com.renvivan.util2.LogUtil;

import java.util.Locale;

public class ContactDao {
    private SmartRoutesDbHelper dbHelper;

    public ContactDao(SmartRoutesDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }


    @SuppressWarnings("deprecation")
    protected synchronized void createContactTable(String jid) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        sqLiteDatabase.enableWriteAheadLogging();
        // The user_jid column is unique, so a second insert with the same jid into one table fails
        // instead of adding a row.
        sqLiteDatabase.execSQL("create table if not exists " + AppUtils.quoteIdentifier(SmartRoutesDbHelper.USER_TABLE.concat(jid)) + "("
                + "id integer primary key autoincrement" + ", "
                + SmartRoutesDbHelper.USER_JID + " varchar(256) default null unique, "
                + SmartRoutesDbHelper.USER_NAME + " varchar(256) default null, "
                + SmartRoutesDbHelper.USER_AVATAR_PATH + " varchar(256) default null, "
                + SmartRoutesDbHelper.USER_AVATAR_BYTE + " blob default null "
                + ")");
        AppUtils.closeQuietly(sqLiteDatabase);
    }

    protected synchronized ContactStruct getContact(String name) {
        SQLiteDatabase sqldb = dbHelper.getReadableDatabase();
        ContactStruct userContact = null;
        Cursor cursor = null;
        try {
            sqldb.enableWriteAheadLogging();
            // Reads every row of the table for this jid, but only the last one is kept.
            cursor = sqldb.rawQuery(String.format(Locale.US, "SELECT * FROM %s ", AppUtils.quoteIdentifier(SmartRoutesDbHelper.USER_TABLE.concat(name))), null);
            // On an empty table moveToLast returns false and readContact then throws, so the catch
            // leaves userContact null. A missing table ends the same way.
            cursor.moveToLast();
            userContact = readContact(cursor, new ContactStruct());
        } catch (Exception e) {
            LogUtil.debug(e);
        } finally {
            AppUtils.closeQuietly(cursor, sqldb);
        }
        return userContact;
    }

    protected synchronized boolean insertContact(ContactStruct contact,String jid) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        sqLiteDatabase.enableWriteAheadLogging();
        ContentValues values = new ContentValues();
        values.put(SmartRoutesDbHelper.USER_JID, contact.getmUserJid());
        values.put(SmartRoutesDbHelper.USER_NAME, contact.getmUserName());
        values.put(SmartRoutesDbHelper.USER_AVATAR_PATH, contact.getmUserAvatarPath());
        values.put(SmartRoutesDbHelper.USER_AVATAR_BYTE, contact.getmUserAvatar());
        // SQLiteDatabase.insert returns -1 instead of throwing on a constraint failure, so a
        // duplicate jid gives false here.
        boolean result = sqLiteDatabase.insert(AppUtils.quoteIdentifier(SmartRoutesDbHelper.USER_TABLE.concat(jid)), null, values) >= 0 ? true : false;
        AppUtils.closeQuietly(sqLiteDatabase);
        return result;
    }

    protected synchronized boolean updateContact(ContactStruct contactStruct, String jid) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        sqLiteDatabase.enableWriteAheadLogging();
        ContentValues values = new ContentValues();
        values.put(SmartRoutesDbHelper.USER_JID, contactStruct.getmUserJid());
        values.put(SmartRoutesDbHelper.USER_NAME, contactStruct.getmUserName());
        values.put(SmartRoutesDbHelper.USER_AVATAR_PATH, contactStruct.getmUserAvatarPath());
        values.put(SmartRoutesDbHelper.USER_AVATAR_BYTE, contactStruct.getmUserAvatar());
        // Matches on the contact's own jid, so the row keeps its id. The result counts changed
        // rows, and 0 (no row with that jid) gives false.
        int result = sqLiteDatabase.update(AppUtils.quoteIdentifier(SmartRoutesDbHelper.USER_TABLE.concat(jid)), values,
                SmartRoutesDbHelper.USER_JID + "= ?", new String[]{String.valueOf(contactStruct.getmUserJid())});
        AppUtils.closeQuietly(sqLiteDatabase);
        return result > 0;
    }

    /**
     * Fills the given contact from the cursor's current row, finding each column by name, and
     * returns that same object.
     */
    private synchronized ContactStruct readContact(Cursor cursor, ContactStruct contact) {
        contact.setmId(cursor.getInt(cursor.getColumnIndex(SmartRoutesDbHelper.ID)));
        contact.setmUserJid(cursor.getString(cursor.getColumnIndex(SmartRoutesDbHelper.USER_JID)));
        contact.setmUserName(cursor.getString(cursor.getColumnIndex(SmartRoutesDbHelper.USER_NAME)));
        contact.setmUserAvatarPath(cursor.getString(cursor.getColumnIndex(SmartRoutesDbHelper.USER_AVATAR_PATH)));
        contact.setmUserAvatar(cursor.getBlob(cursor.getColumnIndex(SmartRoutesDbHelper.USER_AVATAR_BYTE)));
        return contact;
    }

}
