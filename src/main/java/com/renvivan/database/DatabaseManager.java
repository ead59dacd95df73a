/*
 * Single entry point to the app's SQLite storage: one instance owns one SmartRoutesDbHelper and
 * hands it to every DAO, so they all work on the same database file. Contact and place calls go
 * through wrapper methods, while the number, SSID, switch and robot-number DAOs are returned for
 * callers to use directly. createTables sets up the tables with fixed names. The per-jid contact
 * and robot tables are created separately, through createContactTable and
 * RobotNumberDao.createTable.
 */
package com.renvivan.database;

import android.content.Context;

import com.renvivan.model.ContactStruct;
import com.renvivan.model.PlaceBean;

import java.util.ArrayList;
import java.util.List;

public final class DatabaseManager {
    private static DatabaseManager instance;
    private SmartRoutesDbHelper dbHelper;
    private ContactDao contactDao;
    private NumberDao numberDao;
    private SwitchDao switchDao;
    private PlaceDao placeDao;
    private SsidDao ssidDao;
    private RobotNumberDao robotNumberDao;

    private DatabaseManager(Context context) {
        dbHelper = new SmartRoutesDbHelper(context);
        contactDao = new ContactDao(dbHelper);
        placeDao = new PlaceDao(dbHelper);
        switchDao = new SwitchDao(dbHelper);
        ssidDao = new SsidDao(dbHelper);
        numberDao = new NumberDao(dbHelper);
        robotNumberDao = new RobotNumberDao(dbHelper);
    }

    /**
     * The context is used only by the call that builds the instance; later calls return that
     * instance whatever context they pass. The second null check inside the lock stops two threads
     * that both saw null from building two instances.
     */
    public static DatabaseManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager(context);
                }
            }
        }
        return instance;
    }

    public ContactStruct getContact(String imei) {
        return contactDao.getContact(imei);
    }
    public RobotNumberDao getRobotNumberDao() {
        return robotNumberDao;
    }

    public SsidDao getSsidDao() {
        return ssidDao;
    }

    public SwitchDao getSwitchDao() {
        return switchDao;
    }

    public boolean updateContact(ContactStruct ac, String imei) {
        return contactDao.updateContact(ac, imei);
    }

    public NumberDao getNumberDao() {
        return numberDao;
    }

    public void createContactTable(String imei){
         contactDao.createContactTable(imei);
    }
    public boolean insertContact(ContactStruct contactStruct,String imei){
        return contactDao.insertContact(contactStruct,imei);
    }


    public ArrayList<PlaceBean> getPlaces() {
        return placeDao.getPlaces();
    }

    public void savePlaces(List<PlaceBean> placeBeans) {
        placeDao.replacePlaces(placeBeans);
    }

    /**
     * Each createTable uses create-if-not-exists, so calling this repeatedly leaves existing
     * tables and rows intact.
     */
    public void createTables() {
        placeDao.createTable();
        switchDao.createTable();
        ssidDao.createTable();
        numberDao.createTable();
    }

}
