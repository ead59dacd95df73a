package com.renvivan.util2;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Maps a telephone country code ("+86") to the AWS region that serves its accounts, read from
 * res/raw/regionjson: a JSON list of {"code", "name", "region"}. Codes not in the list go to
 * us-east-1.
 */
public class PlaceCodeHelper {
    private static final String DEFAULT_REGION = "us-east-1";
    private static final HashMap<String, String> regions = new HashMap<>();

    public static synchronized void load(Context context, int rawRes) {
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(rawRes);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            JSONArray list = new JSONArray(out.toString("UTF-8"));
            regions.clear();
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                regions.put(item.getString("code"), item.getString("region"));
            }
        } catch (Exception e) {
            LogUtil.error("PlaceCodeHelper", "region list not loaded: " + e);
        } finally {
            AppUtils.closeQuietly(in);
        }
    }

    public static synchronized String getRegion(String placeNum) {
        String region = placeNum == null ? null : regions.get(placeNum.trim());
        return region != null ? region : DEFAULT_REGION;
    }

    /**
     * The region whose account service holds numbers of this country code.
     */
    public static String getPlaceCode(String placeNum) {
        return getRegion(placeNum);
    }
}
