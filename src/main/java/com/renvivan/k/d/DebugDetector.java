/*
 * Reads the DEBUG field of a BuildConfig class by reflection once, when this class loads, and
 * exposes it; any lookup or cast failure yields false.
 */
package com.renvivan.k.d;

import java.lang.reflect.Field;

public class DebugDetector {

    public static final boolean debugEnabled;

    static {
        debugEnabled = readDebugFlag();
    }

    private static Boolean readDebugFlag() {
        try {
            Class<?> buildConfig = Class.forName("com.renvivan.Backome.BuildConfig");
            Field debug = buildConfig.getField("DEBUG");
            return (Boolean) debug.get(null);
        } catch (Exception e) {
        }
        return false;
    }
}
