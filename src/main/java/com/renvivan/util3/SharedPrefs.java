/*
 * Stores app settings and session data in one private SharedPreferences file, reached through a
 * lazily created singleton. Typed save and get wrappers write with apply() and read with
 * caller-given defaults. A few helpers add meaning: identity info is kept as Gson JSON together
 * with a save timestamp, and isTokenExpired compares that timestamp with a stored token duration.
 * Several getters turn an empty stored string into null. Hidden-tip flags live under keys derived
 * by buildHiddenKey, which both markAsHidden and isHidden use.
 */
package com.renvivan.util3;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvivan.Application;
import com.renvivan.model.IdentityInfo;
import com.renvivan.model.PlaceBean;
import com.renvivan.util2.LogUtil;

public class SharedPrefs {

    /**
     * Static and set by the constructor, so every instance works on the file opened by the most
     * recent construction.
     */
    private static SharedPreferences prefs;
    private static final String prefsFileName = "SharedPreferences_comm";
    private static SharedPrefs instance;
    public static final String loginNameKey = "loginName";
    public static final String passwordKey = "password";

    public static final String placeNameKey = "place_name";
    public static final String placeNumKey = "place_num";
    public static final String notifyAcceptKey = "notify_accept";
    public static final String notifySoundKey = "notify_sound";
    public static final String notifyVibrateKey = "notify_vibrate";
    public static final String gesture1Key = "gesture1";
    public static final String versionKey = "version";
    public static final String updateVersionKey = "update_version";
    public static final String robotTokenKey = "robot_token";
    public static final String appTokenKey = "app_token";
    public static final String lastClearImageKey = "last_clear_image";
    public static final String wifiWithPasKey = "wifi_with_pas";
    public static final String identityInfoKey = "identity_Info";

    public static final String roomIdKey = "room_id";
    public static final String version0Key = "version_0";
    /**
     * Holds the token lifetime in seconds, because isTokenExpired multiplies it by 1000.
     */
    private static final String tokenDurationKey = "key_token_duration";

    public SharedPrefs(String fileName, int mode) {
        prefs = Application.getAppContext().getSharedPreferences(fileName, mode);
    }

    /**
     * Creates the instance on the first call with double-checked locking, opening prefsFileName in
     * private mode; later calls return the same object.
     */
    public static SharedPrefs getInstance() {
        if (instance == null) {
            synchronized (prefsFileName) {
                if (instance == null) {
                    instance = new SharedPrefs(prefsFileName, Context.MODE_PRIVATE);
                }
            }
        }

        return instance;
    }

    public void saveIdentityInfo(IdentityInfo identityInfo) {
        if (identityInfo != null) {
            // Serialised with the shared GsonHolder instance; getIdentityInfo parses it back the
            // same way.
            String gson = GsonHolder.getGson().toJson(identityInfo);
            prefs.edit().putString(identityInfoKey, gson).apply();
            long time = System.currentTimeMillis();
            // Records the save time as a decimal string under "current_time"; isTokenExpired reads
            // it back with Long.valueOf, so the value must stay numeric.
            prefs.edit().putString("current_time", time + "").apply();
        }
    }

    /**
     * Returns the raw JSON last given to saveCurrentFamilyInfo, or null when nothing or an empty
     * string was stored.
     */
    public String getCurrentFamilyInfo() {
        String familyInfoJson = prefs.getString("current_family_info", "");

        if (!TextUtils.isEmpty(familyInfoJson)) {
            return familyInfoJson;
        }

        return null;
    }

    public void saveCurrentFamilyInfo(String json) {
        // A null argument keeps the previous value rather than clearing it.
        if (json != null) {
            prefs.edit().putString("current_family_info", json).apply();
        }
    }

    public IdentityInfo getIdentityInfo() {
        String identityJson = prefs.getString(identityInfoKey, "");

        if (!TextUtils.isEmpty(identityJson)) {
            return GsonHolder.getGson().fromJson(identityJson, IdentityInfo.class);
        }

        return null;
    }

    public PlaceBean getPlace() {
        String name = prefs.getString(placeNameKey, "");
        String num = prefs.getString(placeNumKey, "");
        // If either part is missing the result is null, so callers get a PlaceBean only when both
        // name and number were stored.
        if ("".equals(name) || "".equals(num)) {
            return null;
        }

        return new PlaceBean(name, num);
    }

    public boolean isTokenExpired() {

        // Defaults to "0" when no identity was ever saved; a stored value that is not a number
        // makes Long.valueOf throw NumberFormatException.
        Long curTime = Long.valueOf(prefs.getString("current_time", "0"));

        // 若没有记录上次时间则直接返回false
        if (curTime == 0) {
            return false;
        }

        long trueTime = System.currentTimeMillis();
        // Duration defaults to 86400 seconds, one day, when saveTokenDuration was never called.
        int tokenDuration = getInt(tokenDurationKey, 60 * 60 * 24);
        LogUtil.verbose("token\u7684\u6709\u6548\u671f\uff1a", tokenDuration + "-");
        // The token counts as expired after 80% of its lifetime: with the default of 86400 s the
        // limit is 86400 × 0.8 × 1000 = 69,120,000 ms, about 19.2 hours after saveIdentityInfo.
        return (trueTime - curTime) > tokenDuration * 0.8 * 1000;
    }

    public String getRoomId() {
        String roomId = prefs.getString(roomIdKey, "");

        // A missing room id and an empty one both come back as null.
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }

        return roomId;
    }

    public void saveInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void saveFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public void saveRoomId(String roomId) {
        prefs.edit().putString(roomIdKey, roomId).apply();
    }

    public void saveTokenDuration(int duration) {
        saveInt(tokenDurationKey, duration);
    }

    public void saveString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * 标记该 key 对应的提示不再显示
     */
    public void markAsHidden(String key) {
        // A null or empty key produces no flag name, so nothing is written.
        String buildHiddenKey = buildHiddenKey(key);
        if (TextUtils.isEmpty(buildHiddenKey)) {
            return;
        }
        saveBoolean(buildHiddenKey, true);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public void saveLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    private String buildHiddenKey(String version) {
        if (TextUtils.isEmpty(version)) {
            return null;
        }
        // Underscores are dropped, so "version_0" becomes "UN_SHOW_version0"; keys that differ
        // only by underscores share one flag.
        return "UN_SHOW_" + version.replace("_", "");
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public long getLong(String versionCodeKey, long defaultValue) {
        return prefs.getLong(versionCodeKey, defaultValue);
    }

    public void saveObject(String key, Object obj) {
        SharedPreferences.Editor editor = prefs.edit();
        // Uses a new Gson on each call instead of GsonHolder; values stored here are meant to be
        // read back with getObject.
        String s = new Gson().toJson(obj);
        editor.putString(key, s).apply();
    }

    public <T> T getObject(String key, Class<T> type) {
        try {
            // When the key is absent, the key name itself is passed to Gson as the JSON text; any
            // exception while parsing makes the method return null.
            String json = prefs.getString(key, key);
            Gson gson = new Gson();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the flag that markAsHidden wrote for the same key; an empty key counts as not hidden.
     */
    public boolean isHidden(String currentVersion) {
        String buildHiddenKey = buildHiddenKey(currentVersion);
        if (TextUtils.isEmpty(buildHiddenKey)) {
            return false;
        }
        return getBoolean(buildHiddenKey, false);
    }

    public void clear() {
        // Removes every entry, including identity, timestamp and token duration, so isTokenExpired
        // returns false afterwards.
        prefs.edit().clear().apply();
    }
}
