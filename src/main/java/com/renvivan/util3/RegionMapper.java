package com.renvivan.util3;

import android.content.Context;

import com.renvivan.util2.PlaceCodeHelper;

/**
 * Country code to AWS region, over the same lookup as PlaceCodeHelper.
 */
public class RegionMapper {

    public static void load(Context context, int rawRes) {
        PlaceCodeHelper.load(context, rawRes);
    }

    public static String getRegion(String countryCode) {
        return PlaceCodeHelper.getRegion(countryCode);
    }
}
