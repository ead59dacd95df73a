package com.renvivan.util2;

import com.renvivan.R;

public class Constants {

    /**
     * Scene icons; a scene's Scene_Image_Number is its index here, so the order must not change.
     */
    public static final int[] SCREEN_ICON_RES = {
            R.drawable.screen_icon_morning,
            R.drawable.screen_icon_home,
            R.drawable.screen_icon_leave,
            R.drawable.screen_icon_night,
            R.drawable.screen_icon_sleep,
            R.drawable.screen_icon_movie,
            R.drawable.screen_icon_meal,
            R.drawable.screen_icon_read
    };

    // EventBus what: a robot's shadow document changed its connection or working status
    public static final int REQUEST_CODE_1012 = 1012;
    // EventBus what read by the home page for that same changed status
    public static final int EVENT_BUS_WHAT_UPDATA_ROBOT_FLOOR_TOPIC = REQUEST_CODE_1012;

    public static int REQUEST_FIRST = 1001;
    public static int REQUEST_SECOND = 1002;
    public static int REQUEST_THIRD = 1003;

    // Key of the default flag.
    public static String DEFAULT_FLAG_KEY = "is_default";
}
