/* Stand-in for OpenCV Android's BaseLoaderCallback: told whether the OpenCV library loaded. */
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback {

    public static final int SUCCESS = 0;
    public static final int INIT_FAILED = 0xff;

    protected Context mAppContext;

    public BaseLoaderCallback(Context appContext) {
        mAppContext = appContext;
    }

    /** Default handling of a status the subclass doesn't handle: log it. */
    public void onManagerConnected(int status) {
        if (status != SUCCESS) {
            Log.e("OpenCVLoader", "OpenCV initialisation failed, status " + status);
        }
    }
}
