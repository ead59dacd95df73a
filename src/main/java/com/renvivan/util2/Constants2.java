package com.renvivan.util2;

public class Constants2 {

    public static int REQUEST_FIRST = 1001;
    public static int REQUEST_SECOND = 1002;
    public static int REQUEST_THIRD = 1003;

    // Key of the default flag.
    public static String DEFAULT_FLAG_KEY = "is_default";


}
