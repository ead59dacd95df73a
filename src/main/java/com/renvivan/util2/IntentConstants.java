/*
 * Shared constants: three mutable feature flags, key strings for Intent extras, and request codes
 * for activity results. A key works only if the sender and the receiver use the same constant.
 * Each request code is distinct so that a returning result can be matched to its request.
 */
package com.renvivan.util2;

public class IntentConstants {

    /**
     * These are public non-final statics, so any code can switch them at runtime, and readers see
     * whatever value was last assigned.
     */
    public static boolean enableLogging = true;
    public static boolean enableCrashReport = true;
    public static boolean enableUpdateCheck = true;


    /**
     * The suffixed keys (2, 3) let one Intent carry several values of the same kind without
     * overwriting each other.
     */
    public static final String EXTRA_STR = "intent_str";
    public static final String EXTRA_STR2 = "intent_str2";
    public static final String EXTRA_STR3 = "intent_str3";
    public static final String EXTRA_BL = "intent_bl";
    public static final String EXTRA_ID = "intent_id";
    public static final String EXTRA_TYPE = "intent_type";
    public static final String EXTRA_BEAN = "intent_bean";
    public static final String EXTRA_BEAN2 = "intent_bean2";
    public static final String EXTRA_BEANS = "intent_beans";
    public static final String EXTRA_BEANS2 = "intent_beans2";
    public static final String EXTRA_STRS = "intent_strs";
    public static final String EXTRA_BS = "intent_bs";
    public static final String EXTRA_BSSID = "intent_bssid";

    public static final String EXTRA_ROBOT_BEAN = "intent_robot_bean";

    /**
     * Every code in this class has a different value, so a new code must not reuse any existing
     * number.
     */
    public static final int REQUEST_2104 = 2104;
    public static final int REQUEST_2105 = 2105;
    public static final int REQUEST_2107 = 2107;
    public static final int REQUEST_2109 = 2109;
    public static final int REQUEST_2110 = 2110;
    public static final int REQUEST_2101 = 2101;


    public static final int REQUEST_2020 = 2020;


    public static final int REQUEST_2021 = 2021;
    public static final int REQUEST_2022 = 2022;
    public static final int REQUEST_2023 = 2023;
    public static final int REQUEST_2024 = 2024;
    public static final int REQUEST_2025 = 2025;

    public static final int REQUEST_2108 = 2108;


}
