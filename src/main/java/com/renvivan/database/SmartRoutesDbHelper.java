/*
 * Names the database file and its version and holds the table and column names shared by the DAOs.
 * Tables that carry a jid in their name are built by appending the jid to USER_TABLE or
 * TABLE_ROBOT.
 */
package com.renvivan.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class SmartRoutesDbHelper extends SQLiteOpenHelper {

    public static final String USER_TABLE = "user_table";
    public static final String CONTACT_LIST_TABLE = "contact_List_table";
    public static final String USER_NAME = "user_name";
    public static final String USER_JID = "user_jid";
    public static final String NICK_NAME = "nick_name";
    public static final String USER_AVATAR_PATH = "user_avatar_path";
    public static final String USER_AVATAR_BYTE = "user_avatar_byte";
    public static final String ID = "id";
    public static final String TABLE_ROBOT = "table_robot";
    public static final String NUMBER = "number";
    public static final String TABLE_NUMBER = "table_number";
    public static final String NUMBER_TIME = "number_time";
    public static final String PLACE_NAME = "place_name";
    public static final String PLACE_NUM = "place_num";
    public static final String TABLE_PLACE = "table_place";

    public static final String TABLE_SW = "table_sw";
    public static final String SW_JID = "sw_jid";
    public static final String SW_NIKE = "sw_nike";

    /**
     * Has the same value as ID, so both name the id column made by the create statements.
     */
    public static final String SSID_ROW_ID = "id";
    public static final String TABLE_SSID = "table_ssid";
    public static final String SSID = "ssid";
    public static final String SSID_TIME = "ssid_time";


    private static final String DATABASE_NAME = "smart_routes.db";
    private static final int DATABASE_VERSION = 2;

    /**
     * Protected, so only code in this package, such as DatabaseManager, can create the helper.
     */
    protected SmartRoutesDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Tables are created on demand by the individual DAOs.
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    /**
     * With an empty body, opening a file made under an older version only updates the stored
     * version number; tables and rows stay as they were. The DAOs' create-if-not-exists calls then
     * add any table that is absent.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
}
